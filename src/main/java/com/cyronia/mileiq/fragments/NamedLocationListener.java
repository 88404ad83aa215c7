/*
 * Three calls a drive card makes into the list; onEditorAction mirrors
 * TextView.OnEditorActionListener, returning true when the action was handled, without the
 * KeyEvent argument.
 */
package com.cyronia.mileiq.fragments;

import android.widget.TextView;

import com.cyronia.mileiq.service.api.ApiClient;
import com.cyronia.mileiq.service.api.types.IDriveMutable;

import java.util.List;

/**
 * The drive list's side of naming a start or end place on a drive card: the drives the list holds
 * at a named place, the list told that a drive's named place changed, and the editor action of a
 * place name field.
 */
public interface NamedLocationListener {
    List<IDriveMutable> findDrivesForLocation(ApiClient.NamedLocationRef namedLocation);

    void notifyLocationUpdated(ApiClient.NamedLocationRef location, IDriveMutable drive);

    boolean onEditorAction(TextView v, int actionId);
}
