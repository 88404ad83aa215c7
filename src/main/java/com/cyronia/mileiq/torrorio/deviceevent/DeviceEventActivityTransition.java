/*
 * Holds one activity-transition report as a DeviceEvent: the activity type, the transition type,
 * an elapsed-realtime stamp in milliseconds and a wall-clock time derived from it. Objects come
 * from a Play services ActivityTransitionEvent, from Gson through the no-argument constructor, or
 * from a Parcel. isAtOrAfter lets callers test the event against a time window.
 */
package com.cyronia.mileiq.torrorio.deviceevent;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.gson.annotations.SerializedName;
import device.EventFormatter;

import java.util.Objects;

public class DeviceEventActivityTransition extends DeviceEvent {

    @SerializedName("type")
    private int activityType;

    @SerializedName("transitionType")
    private int transitionType;

    @SerializedName("elapsedRealtimeMillis")
    private long elapsedRealtimeMillis;

    @SerializedName("time")
    private long time;

    public DeviceEventActivityTransition() { }

    public DeviceEventActivityTransition(final ActivityTransitionEvent event) {
        this.activityType = event.getActivityType();
        this.transitionType = event.getTransitionType();
        // The event carries its stamp only in nanoseconds of elapsed realtime, so it is divided by
        // 1,000,000 to get milliseconds.
        this.elapsedRealtimeMillis = event.getElapsedRealTimeNanos() / 1000000L;

        // Maps the stamp onto the wall clock by subtracting the event's age. If
        // SystemClock.elapsedRealtime() is 10000 and the event's stamp is 7000, the event happened
        // 3000 ms before System.currentTimeMillis().
        long elapsedSinceEvent = SystemClock.elapsedRealtime() - this.elapsedRealtimeMillis;
        this.time = System.currentTimeMillis()-elapsedSinceEvent;
    }

    public int getActivityType() {
        return activityType;
    }

    public int getTransitionType() {
        return transitionType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceEventActivityTransition)) return false;
        DeviceEventActivityTransition that = (DeviceEventActivityTransition) o;
        // All four stored fields take part, matching the fields hashCode uses.
        return activityType == that.activityType &&
                transitionType == that.transitionType &&
                elapsedRealtimeMillis == that.elapsedRealtimeMillis &&
                time == that.time;
    }

    @Override
    public int hashCode() {
        return Objects.hash(activityType, transitionType, elapsedRealtimeMillis, time);
    }

    @Override
    public long getTime() {
        return time;
    }


    /**
     * Compares the event time with targetTime minus offset, both in milliseconds.
     */
    public boolean isAtOrAfter(long targetTime, long offset) {
        // Inclusive comparison: with targetTime 10000 and offset 2000, any event at 8000 or later
        // passes.
        return getTime() >= targetTime - offset;
    }

    @Override
    public String toString() {
        return String.format("DeviceEventActivityTransition %s elapsed=%s, activityType=%s, transitionType=%s", EventFormatter.formatTimestamp(time), elapsedRealtimeMillis, activityType, transitionType);
    }

    public static final Parcelable.Creator<DeviceEventActivityTransition> CREATOR = new Parcelable.Creator<DeviceEventActivityTransition>() {
        @Override
        public DeviceEventActivityTransition createFromParcel(Parcel in) {
            return new DeviceEventActivityTransition(in);
        }

        @Override
        public DeviceEventActivityTransition[] newArray(int size) {
            return new DeviceEventActivityTransition[size];
        }
    };

    /**
     * Event code 102, distinct from the other event classes here.
     */
    @Override
    public int getEventType() {
        return 102;
    }

    @Override
    public String getSubclass() {
        return "activity_transition";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field order here must match the Parcel constructor below.
        out.writeInt(this.activityType);
        out.writeInt(this.transitionType);
        out.writeLong(this.elapsedRealtimeMillis);
        out.writeLong(this.time);
    }

    protected DeviceEventActivityTransition(Parcel in) {
        this.activityType = in.readInt();
        this.transitionType = in.readInt();
        this.elapsedRealtimeMillis = in.readLong();
        this.time = in.readLong();
    }
}
