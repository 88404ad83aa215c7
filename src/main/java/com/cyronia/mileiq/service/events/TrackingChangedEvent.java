/*
 * Event with no fields whose only information is its type. writeToParcel and the Parcel
 * constructor are both empty, so CREATOR returns a new instance without reading any data.
 */
package com.cyronia.mileiq.service.events;

import android.os.Parcel;
import android.os.Parcelable;

public class TrackingChangedEvent implements Parcelable {

    /**
     * Public constructor for code that sends the event; the private Parcel constructor is used
     * only by CREATOR.
     */
    public TrackingChangedEvent() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<TrackingChangedEvent> CREATOR = new Parcelable.Creator<TrackingChangedEvent>() {
        @Override
        public TrackingChangedEvent createFromParcel(Parcel source) {
            return new TrackingChangedEvent(source);
        }

        @Override
        public TrackingChangedEvent[] newArray(int size) {
            return new TrackingChangedEvent[size];
        }
    };

    private TrackingChangedEvent(Parcel in) {
    }
}
