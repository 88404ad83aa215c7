/*
 * Defines a Parcelable event that carries no data. writeToParcel writes nothing and the Parcel
 * constructor reads nothing, so an instance that goes through a Parcel comes back as a new,
 * equally empty object.
 */
package com.cyronia.mileiq.service.events;

import android.os.Parcel;
import android.os.Parcelable;

public class SettingsUpdatedEvent implements Parcelable {
    public SettingsUpdatedEvent() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public SettingsUpdatedEvent(Parcel in) {
    }

    /**
     * Android looks up this CREATOR field by name when it rebuilds the event from a Parcel.
     */
    public static final Creator<SettingsUpdatedEvent> CREATOR =
            new Creator<SettingsUpdatedEvent>() {
        @Override
        public SettingsUpdatedEvent createFromParcel(Parcel in) {
            return new SettingsUpdatedEvent(in);
        }

        @Override
        public SettingsUpdatedEvent[] newArray(int size) {
            return new SettingsUpdatedEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
