/*
 * Marker event that has no fields, so its type alone carries the meaning. writeToParcel writes
 * nothing and the Parcel constructor reads nothing, which lets CREATOR rebuild an instance without
 * taking any bytes from the Parcel.
 */
package com.cyronia.mileiq.service.events;

import android.os.Parcel;
import android.os.Parcelable;

public class DataServiceStoppedNoUserEvent implements Parcelable {

    public DataServiceStoppedNoUserEvent() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay empty for as long as the Parcel constructor below stays empty, or the two would
     * fall out of step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<DataServiceStoppedNoUserEvent> CREATOR = new Parcelable.Creator<DataServiceStoppedNoUserEvent>() {
        @Override
        public DataServiceStoppedNoUserEvent createFromParcel(Parcel source) {
            return new DataServiceStoppedNoUserEvent(source);
        }

        @Override
        public DataServiceStoppedNoUserEvent[] newArray(int size) {
            return new DataServiceStoppedNoUserEvent[size];
        }
    };

    private DataServiceStoppedNoUserEvent(Parcel in) {
    }
}
