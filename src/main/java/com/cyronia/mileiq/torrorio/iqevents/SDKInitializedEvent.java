/*
 * SDK event of type 1 with no fields, so any two instances are interchangeable; it still travels
 * as a Parcelable through CREATOR.
 */
package com.cyronia.mileiq.torrorio.iqevents;

import android.os.Parcel;

/**
 * Triggered when the device event system is initialized
 */
public class SDKInitializedEvent implements IQSDKEvent {

    public SDKInitializedEvent()
    {
    }

    @Override
    public int getEventType() {
        return 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, and the Parcel constructor reads nothing, so the two sides stay matched by
     * both being empty.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    protected SDKInitializedEvent(Parcel in) {
    }

    public static final Creator<SDKInitializedEvent> CREATOR = new Creator<SDKInitializedEvent>() {
        @Override
        public SDKInitializedEvent createFromParcel(Parcel in) {
            return new SDKInitializedEvent(in);
        }

        @Override
        public SDKInitializedEvent[] newArray(int size) {
            return new SDKInitializedEvent[size];
        }
    };
}
