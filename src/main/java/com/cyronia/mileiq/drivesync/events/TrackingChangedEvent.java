/*
 * Parcelable event with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so a round trip yields a fresh, empty event.
 */
package com.cyronia.mileiq.drivesync.events;

import android.os.Parcel;
import android.os.Parcelable;

public class TrackingChangedEvent implements Parcelable
{
    public static final Parcelable.Creator<TrackingChangedEvent> CREATOR = new Parcelable.Creator<TrackingChangedEvent>()
    {
        @Override
        public TrackingChangedEvent createFromParcel(Parcel source)
        {
            return new TrackingChangedEvent(source);
        }

        @Override
        public TrackingChangedEvent[] newArray(int size)
        {
            return new TrackingChangedEvent[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    }

    /**
     * Reads nothing, matching the empty writeToParcel; any added field needs a read here and a
     * write there in the same order.
     */
    private TrackingChangedEvent(Parcel source)
    {
    }

    public TrackingChangedEvent()
    {
    }
}
