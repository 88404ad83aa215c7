/*
 * Parcelable event holding an error code and an optional PendingIntent, written and read in that
 * fixed order.
 */
package com.cyronia.mileiq.drivesync.events;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

public class GooglePlayServicesConnectionFailedEvent implements Parcelable
{
    public int errorCode;
    /**
     * Package-private; it may be null, which Parcel writes as a null marker and reads back as
     * null.
     */
    PendingIntent resolution;

    public static final Parcelable.Creator<GooglePlayServicesConnectionFailedEvent> CREATOR = new Parcelable.Creator<GooglePlayServicesConnectionFailedEvent>()
    {
        @Override
        public GooglePlayServicesConnectionFailedEvent createFromParcel(Parcel source)
        {
            return new GooglePlayServicesConnectionFailedEvent(source);
        }

        @Override
        public GooglePlayServicesConnectionFailedEvent[] newArray(int size)
        {
            return new GooglePlayServicesConnectionFailedEvent[size];
        }
    };

    private GooglePlayServicesConnectionFailedEvent(Parcel source)
    {
        errorCode = source.readInt();
        // Read after the int to match writeToParcel; this class's loader is used to rebuild the
        // PendingIntent.
        resolution = source.readParcelable(GooglePlayServicesConnectionFailedEvent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(errorCode);
        // Passes no write flags to the nested object.
        dest.writeParcelable(resolution, 0);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }
}
