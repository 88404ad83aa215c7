/*
 * Parcels one connected flag, stored as the int 1 or 0 because the flag is written with writeInt
 * rather than as a boolean.
 */
package com.cyronia.mileiq.service.events;

import android.os.Parcel;
import android.os.Parcelable;

public class GooglePlayServicesConnectionEvent implements Parcelable {

    public boolean connected;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(connected ? 1 : 0);
    }

    public static final Parcelable.Creator<GooglePlayServicesConnectionEvent> CREATOR = new Parcelable.Creator<GooglePlayServicesConnectionEvent>() {
        @Override
        public GooglePlayServicesConnectionEvent createFromParcel(Parcel source) {
            return new GooglePlayServicesConnectionEvent(source);
        }

        @Override
        public GooglePlayServicesConnectionEvent[] newArray(int size) {
            return new GooglePlayServicesConnectionEvent[size];
        }
    };

    private GooglePlayServicesConnectionEvent(Parcel in) {
        // Any positive int is read as true, so 1 gives true and 0 gives false; a negative value
        // would also give false.
        this.connected = in.readInt() > 0 ? true : false;
    }
}
