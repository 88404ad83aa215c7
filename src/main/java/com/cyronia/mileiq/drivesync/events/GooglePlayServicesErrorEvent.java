/*
 * Parcelable event wrapping one integer error code, which is its whole parcel content.
 */
package com.cyronia.mileiq.drivesync.events;

import android.os.Parcel;
import android.os.Parcelable;

public class GooglePlayServicesErrorEvent implements Parcelable
{
    public int errorCode;

    public static final Parcelable.Creator<GooglePlayServicesErrorEvent> CREATOR = new Parcelable.Creator<GooglePlayServicesErrorEvent>()
    {
        @Override
        public GooglePlayServicesErrorEvent createFromParcel(Parcel source)
        {
            return new GooglePlayServicesErrorEvent(source);
        }

        @Override
        public GooglePlayServicesErrorEvent[] newArray(int size)
        {
            return new GooglePlayServicesErrorEvent[size];
        }
    };

    /**
     * Builds an event directly from a code, for callers that are not unpacking a Parcel.
     */
    public GooglePlayServicesErrorEvent(int errorCode)
    {
        this.errorCode = errorCode;
    }

    private GooglePlayServicesErrorEvent(Parcel source)
    {
        // Reads the single int that writeToParcel wrote, so the code survives a round trip
        // unchanged.
        errorCode = source.readInt();
    }

    @Override
    public int describeContents()
    {
        // Zero: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(errorCode);
    }
}
