/*
 * Carries a single int status code through a Parcel. writeToParcel writes it and the private
 * Parcel constructor reads it back. No public constructor is declared, so outside this class
 * instances come only from CREATOR.
 */
package com.cyronia.mileiq.service.events;

import android.os.Parcel;
import android.os.Parcelable;

public class AddGeofenceStatusEvent implements Parcelable {

    public int statusCode;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusCode);
    }

    public static final Creator<AddGeofenceStatusEvent> CREATOR = new Creator<AddGeofenceStatusEvent>() {
        @Override
        public AddGeofenceStatusEvent createFromParcel(Parcel source) {
            return new AddGeofenceStatusEvent(source);
        }

        @Override
        public AddGeofenceStatusEvent[] newArray(int size) {
            return new AddGeofenceStatusEvent[size];
        }
    };

    /**
     * Reads the one int that writeToParcel wrote; any field added later must be read here in the
     * same order it is written.
     */
    private AddGeofenceStatusEvent(Parcel in) {
        this.statusCode = in.readInt();
    }
}
