/*
 * SDK event of type 2 with no payload; it is passed between components as a Parcelable whose
 * parcel holds no data.
 */
package com.cyronia.mileiq.torrorio.iqevents;

import android.os.Parcel;

/**
 * Trigger when the device event system determines that the tracking state has changed
 */
public class TrackingChangedEvent implements IQSDKEvent {

    public TrackingChangedEvent()
    {
    }

    @Override
    public int getEventType() {
        return 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves the parcel empty. CREATOR rebuilds an equal instance through the protected
     * constructor, which reads nothing back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    protected TrackingChangedEvent(Parcel in) {
    }

    public static final Creator<TrackingChangedEvent> CREATOR = new Creator<TrackingChangedEvent>() {
        @Override
        public TrackingChangedEvent createFromParcel(Parcel in) {
            return new TrackingChangedEvent(in);
        }

        @Override
        public TrackingChangedEvent[] newArray(int size) {
            return new TrackingChangedEvent[size];
        }
    };
}
