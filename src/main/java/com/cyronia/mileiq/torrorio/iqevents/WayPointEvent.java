/*
 * Inferred event that records a DeviceEventLocation, motion and mobile state codes, and the time
 * of the sample. The values are set once in the constructor, and only getters read them. Instances
 * move between Android components as a Parcelable, and the SerializedName annotations fix the JSON
 * keys Gson uses.
 */
package com.cyronia.mileiq.torrorio.iqevents;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.cyronia.mileiq.torrorio.deviceevent.DeviceEventLocation;

/**
 * This describes the status of the user at the specified time.
 */
public class WayPointEvent implements IQInferredEvent {

    @SerializedName("location")
    private final DeviceEventLocation location;

    @SerializedName("motionState")
    private final int motionState;

    @SerializedName("mobileState")
    private final int mobileState;

    @SerializedName("time")
    private long time;

    /**
     * Takes time first, but time is written last in the parcel, so the argument order here does
     * not match the parcel layout.
     */
    public WayPointEvent(long time, DeviceEventLocation location, int motionState, int mobileState)
    {
        this.time = time;
        this.location = location;
        this.motionState = motionState;
        this.mobileState = mobileState;
    }

    public DeviceEventLocation getLocation() {
        return location;
    }

    public int getMotionState() {
        return motionState;
    }

    public int getMobileState() {
        return mobileState;
    }


    public long getTime() {
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in the order location, motionState, mobileState, time, and the Parcel
     * constructor reads them in that same order. Inserting or reordering a field means changing
     * both methods together, or later values are read from the wrong positions.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(location,flags);
        dest.writeInt(motionState);
        dest.writeInt(mobileState);
        dest.writeLong(time);
    }

    protected WayPointEvent(Parcel in) {
        location = in.readParcelable(com.cyronia.mileiq.torrorio.deviceevent.DeviceEventLocation.class.getClassLoader());
        motionState = in.readInt();
        mobileState = in.readInt();
        time = in.readLong();
    }

    public static final Creator<WayPointEvent> CREATOR = new Creator<WayPointEvent>() {
        @Override
        public WayPointEvent createFromParcel(Parcel in) {
            return new WayPointEvent(in);
        }

        @Override
        public WayPointEvent[] newArray(int size) {
            return new WayPointEvent[size];
        }
    };
}
