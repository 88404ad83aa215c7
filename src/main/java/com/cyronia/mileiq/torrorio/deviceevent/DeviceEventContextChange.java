/*
 * Represents a device context change that has no dedicated event class; it is identified only by a
 * type string and a time. Each factory sets a literal type string, and each one except createTrack
 * stamps the current wall-clock time. The is... predicates test the same literals, so a new kind
 * needs its string kept identical in its factory and its predicate. Gson fills type and time
 * directly, and the Parcel form carries the same two fields.
 */
package com.cyronia.mileiq.torrorio.deviceevent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.Objects;

/**
 * Event class for changes in context in which we do not have a proper type for the event itself
 */
public class DeviceEventContextChange extends DeviceEvent {

    @SerializedName("type")
    private String type;

    @SerializedName("time")
    private long time;

    public String getType() {
        return type;
    }

    public static DeviceEventContextChange createTimerAlarm() {
        return createOfType("timerAlarm");
    }

    public static DeviceEventContextChange createCheckLocationAlarm() {
        return createOfType("checkLocationAlarm");
    }

    public static DeviceEventContextChange createPowerStateChanged() {
        return createOfType("powerStateChanged");
    }

    public static DeviceEventContextChange createBoot() {
        return createOfType("boot");
    }

    /**
     * Maps the flag to one of two type strings.
     */
    public static DeviceEventContextChange createAirplaneMode(boolean on) {
        return createOfType(on ? "airplaneModeOn" : "airplaneModeOff");
    }

    /**
     * Unlike the other factories, this one uses the caller's time instead of the current time;
     * isPause chooses between the trackPause and trackResume strings.
     */
    public static DeviceEventContextChange createTrack(long time, boolean isPause) {
        DeviceEventContextChange change = new DeviceEventContextChange();
        change.type = isPause ? "trackPause" : "trackResume";
        change.time = time;
        return change;
    }

    /**
     * Shared by the other factories: sets the given type and stamps new Date().getTime() as the
     * event time.
     */
    private static DeviceEventContextChange createOfType(final String typeName) {
        DeviceEventContextChange change = new DeviceEventContextChange();
        change.type = typeName;
        change.time = new Date().getTime();
        return change;
    }

    public boolean isPowerStateChanged() {
        // The literal is on the left, so a null type yields false instead of throwing; the
        // predicates below follow the same pattern.
        return "powerStateChanged".equals(type);
    }

    public boolean isTimerAlarm() {
        return "timerAlarm".equals(type);
    }

    public boolean isCheckLocationAlarm() {
        return "checkLocationAlarm".equals(type);
    }

    public boolean isTrackPause() {
        return "trackPause".equals(type);
    }
    public boolean isTrackResume() {
        return "trackResume".equals(type);
    }

    public boolean isAirplaneModeOff() {
        return "airplaneModeOff".equals(type);
    }

    public boolean isBoot() {
        return "boot".equals(type);
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "contextChangeType=" + type + " time=" + time;
    }

    @Override
    public boolean equals(Object o) {
        // Type is compared null-safely: two null types match, and a null never matches a non-null
        // type. The time must match exactly.
        if (!(o instanceof DeviceEventContextChange)) return false;
        DeviceEventContextChange that = (DeviceEventContextChange) o;
        return time == that.time &&
                (this.type == null == (that.type == null)) &&
                (this.type == null || this.type.equals(that.type));
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, time);
    }

    public static final Parcelable.Creator<DeviceEventContextChange> CREATOR = new Parcelable.Creator<DeviceEventContextChange>() {
        @Override
        public DeviceEventContextChange createFromParcel(Parcel in) {
            return new DeviceEventContextChange(in);
        }

        @Override
        public DeviceEventContextChange[] newArray(int size) {
            return new DeviceEventContextChange[size];
        }
    };

    @Override
    public int getEventType() {
        // Event code 104.
        return 104;
    }

    @Override
    public String getSubclass() {
        return "context";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes type then time; the Parcel constructor reads them back in the same order.
        dest.writeString(this.type);
        dest.writeLong(this.time);
    }

    public DeviceEventContextChange() {
    }

    protected DeviceEventContextChange(Parcel in) {
        this.type = in.readString();
        this.time = in.readLong();
    }
}
