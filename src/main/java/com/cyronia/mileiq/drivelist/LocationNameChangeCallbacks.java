/*
 * Contract between a drive card's location fields and the screen that hosts them. The card
 * forwards editor actions and focus changes, reads and sets the shared name-change flag, and
 * reports renamed or newly created named locations. DEFAULT stands in until a host is attached: it
 * does nothing and answers false or null.
 */
package com.cyronia.mileiq.drivelist;

import android.widget.TextView;

import app.remote.RestApi;

import com.cyronia.mileiq.service.api.types.IDriveMutable;

import java.util.List;

/**
 * Host of a drive card's location fields: told when a named location is renamed or created from
 * the card, and holds the flag that a name change (with its dialog) is under way.
 */
public interface LocationNameChangeCallbacks {

    /**
     * Used until a host is given: no name change is ever active, editor actions are not consumed
     * and a new location renames no other drive.
     */
    LocationNameChangeCallbacks DEFAULT = new LocationNameChangeCallbacks() {
        @Override
        public boolean handleEditorAction(TextView v, int actionId) {
            // DEFAULT consumes nothing, so editor actions keep their normal handling.
            return false;
        }

        @Override
        public boolean isNameChangeActive() {
            return false;
        }

        @Override
        public void setNameChangeActive(boolean active) {
        }

        @Override
        public void beginNameChange() {
        }

        @Override
        public void onNamedLocationChanged(RestApi.NamedLocation location, IDriveMutable drive) {
        }

        @Override
        public List<IDriveMutable> onNamedLocationCreated(RestApi.NamedLocation location) {
            // Null rather than an empty list, so callers must treat null as meaning no renamed
            // drives.
            return null;
        }
    };

    /** An editor action on a location field; true when the host consumed it. */
    boolean handleEditorAction(TextView v, int actionId);

    boolean isNameChangeActive();

    /**
     * DEFAULT ignores the value, so isNameChangeActive() keeps returning false on it.
     */
    void setNameChangeActive(boolean active);

    /** A location field gained or lost focus. */
    void beginNameChange();

    /** The drive's saved named location was renamed. */
    void onNamedLocationChanged(RestApi.NamedLocation location, IDriveMutable drive);

    /**
     * A named location was created from a drive; returns the other drives the host renamed to it
     * (to be saved), or null when none.
     */
    List<IDriveMutable> onNamedLocationCreated(RestApi.NamedLocation location);
}
