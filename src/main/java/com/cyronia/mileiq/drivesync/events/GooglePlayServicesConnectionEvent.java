/*
 * Parcelable event carrying one flag that tells whether a connection is up; the flag crosses a
 * Parcel as an int.
 */
package com.cyronia.mileiq.drivesync.events;

import android.os.Parcel;
import android.os.Parcelable;

public class GooglePlayServicesConnectionEvent implements Parcelable
{
    public boolean connected;

    public static final Parcelable.Creator<GooglePlayServicesConnectionEvent> CREATOR = new Parcelable.Creator<GooglePlayServicesConnectionEvent>()
    {
        @Override
        public GooglePlayServicesConnectionEvent createFromParcel(Parcel source)
        {
            return new GooglePlayServicesConnectionEvent(source);
        }

        @Override
        public GooglePlayServicesConnectionEvent[] newArray(int size)
        {
            return new GooglePlayServicesConnectionEvent[size];
        }
    };

    /**
     * Private, so instances are built only from a Parcel through CREATOR.
     */
    private GooglePlayServicesConnectionEvent(Parcel source)
    {
        // Any positive int reads as true, so the 1 and 0 written by writeToParcel map back to true
        // and false.
        connected = source.readInt() > 0;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(connected ? 1 : 0);
    }
}
