/*
 * Raw event that carries one PowerDetails object under the fixed event type 105. It moves between
 * Android components as a Parcelable, and Gson writes its single field under the JSON key
 * powerDetails.
 */
package com.cyronia.mileiq.torrorio.iqevents;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class PowerStateUpdatedEvent implements IQRawEvent {

    @SerializedName("powerDetails")
    private PowerDetails powerDetails;

    public PowerStateUpdatedEvent(PowerDetails powerDetails)
    {
        this.powerDetails = powerDetails;
    }

    public PowerDetails getPowerDetails() {
        return powerDetails;
    }

    @Override
    public int getEventType() {
        return 105;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the nested PowerDetails is written, and the Parcel constructor reads exactly that
        // one value back. Adding a field means changing both methods in the same order.
        dest.writeParcelable(powerDetails,flags);
    }

    protected PowerStateUpdatedEvent(Parcel in) {
        powerDetails = in.readParcelable(com.cyronia.mileiq.torrorio.iqevents.PowerDetails.class.getClassLoader());
    }

    public static final Creator<PowerStateUpdatedEvent> CREATOR = new Creator<PowerStateUpdatedEvent>() {
        @Override
        public PowerStateUpdatedEvent createFromParcel(Parcel in) {
            return new PowerStateUpdatedEvent(in);
        }

        @Override
        public PowerStateUpdatedEvent[] newArray(int size) {
            return new PowerStateUpdatedEvent[size];
        }
    };
}
