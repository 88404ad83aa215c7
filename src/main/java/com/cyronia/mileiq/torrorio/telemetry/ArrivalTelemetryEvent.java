/*
 * Counts and records what happened between one departure and the next arrival: times, reasons, a
 * dwell type, three counters and a paused flag. prepare turns these into telemetry data named
 * "arrival", with Duration computed as arrival time minus departure time. The object can also be
 * passed through a Parcel: writeToParcel and the Parcel constructor must read and write the fields
 * in the same order.
 */
package com.cyronia.mileiq.torrorio.telemetry;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.microsoft.cyronia.iqtelemetry.TelemetryEvent;
import com.microsoft.cyronia.iqtelemetry.TelemetryEventData;

@Keep
public class ArrivalTelemetryEvent implements TelemetryEvent, Parcelable {
    /**
     * getName reports this constant, while prepare labels its data "arrival".
     */
    public static final String EVENT_NAME = "ArrivalTelemetryEvent";

    @SerializedName("departureTime")
    private long departureTime;
    @SerializedName("arrivalTime")
    private long arrivalTime;
    @SerializedName("dwellType")
    private String dwellType;
    @SerializedName("departureReason")
    private String departureReason;
    @SerializedName("arrivalReason")
    private String arrivalReason;
    @SerializedName("onTheMoveCount")
    private int onTheMoveCount;
    @SerializedName("settlingCount")
    private int settlingCount;
    @SerializedName("inTransitCount")
    private int inTransitCount;
    @SerializedName("pausedInTransit")
    private boolean pausedInTransit;

    @Override
    public String getName() {
        return EVENT_NAME;
    }

    @Override
    public String getClassName() {
        return ArrivalTelemetryEvent.class.getName();
    }

    /**
     * Duration is a plain subtraction in the units of the stored times; departure 1000 and arrival
     * 61000 give 60000. It is negative if arrival was never set, since arrivalTime then stays 0.
     */
    public TelemetryEventData prepare() {
        return TelemetryEventData.create("arrival")
                .put("DwellType", getDwellType())
                .put("DepartureReason", getDepartureReason())
                .put("ArrivalReason", getArrivalReason())
                .put("OnTheMoveCount", getOnTheMoveCount())
                .put("PausedInTransit", isPausedInTransit())
                .put("InTransitCount", getInTransitCount())
                .put("SettlingCount", getSettlingCount())
                .put("Duration", getArrivalTime() - getDepartureTime());
    }

    public long getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(long departureTime) {
        this.departureTime = departureTime;
    }

    public String getDwellType() {
        return dwellType;
    }

    public void setDwellType(String dwellType) {
        this.dwellType = dwellType;
    }

    /**
     * Like the other increments, this is a plain int ++, which wraps to a negative value past
     * Integer.MAX_VALUE.
     */
    public void incrementSettlingCount() {
        this.settlingCount++;
    }

    public void incrementOnTheMoveCount() {
        this.onTheMoveCount++;
    }

    public String getDepartureReason() {
        return departureReason;
    }

    public void setDepartureReason(String departureReason) {
        this.departureReason = departureReason;
    }

    public String getArrivalReason() {
        return arrivalReason;
    }

    public void setArrivalReason(String arrivalReason) {
        this.arrivalReason = arrivalReason;
    }

    public int getOnTheMoveCount() {
        return onTheMoveCount;
    }

    public void setOnTheMoveCount(int onTheMoveCount) {
        this.onTheMoveCount = onTheMoveCount;
    }

    public int getSettlingCount() {
        return settlingCount;
    }

    public void setSettlingCount(int settlingCount) {
        this.settlingCount = settlingCount;
    }

    public long getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(long arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public boolean isPausedInTransit() {
        return pausedInTransit;
    }

    public void setPausedInTransit(boolean pausedInTransit) {
        this.pausedInTransit = pausedInTransit;
    }

    public int getInTransitCount() {
        return inTransitCount;
    }

    public void setInTransitCount(int inTransitCount) {
        this.inTransitCount = inTransitCount;
    }

    public void incrementInTransitCount() {
        this.inTransitCount++;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field by field; moving one line on
        // only one side mixes up the values.
        dest.writeLong(this.departureTime);
        dest.writeLong(this.arrivalTime);
        dest.writeString(this.dwellType);
        dest.writeString(this.departureReason);
        dest.writeString(this.arrivalReason);
        dest.writeInt(this.onTheMoveCount);
        dest.writeInt(this.settlingCount);
        dest.writeInt(this.inTransitCount);
        // A Parcel has no boolean write here, so the flag is written as a byte of 1 or 0.
        dest.writeByte(this.pausedInTransit ? (byte) 1 : (byte) 0);
    }

    /**
     * Parcelable requires this public static CREATOR; it rebuilds events through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ArrivalTelemetryEvent> CREATOR =
            new Parcelable.Creator<ArrivalTelemetryEvent>() {
                @Override
                public ArrivalTelemetryEvent createFromParcel(Parcel source) {
                    return new ArrivalTelemetryEvent(source);
                }

                @Override
                public ArrivalTelemetryEvent[] newArray(int size) {
                    return new ArrivalTelemetryEvent[size];
                }
            };

    /**
     * Leaves every count and time at 0 and every string null.
     */
    public ArrivalTelemetryEvent() {
    }

    protected ArrivalTelemetryEvent(Parcel in) {
        this.departureTime = in.readLong();
        this.arrivalTime = in.readLong();
        this.dwellType = in.readString();
        this.departureReason = in.readString();
        this.arrivalReason = in.readString();
        this.onTheMoveCount = in.readInt();
        this.settlingCount = in.readInt();
        this.inTransitCount = in.readInt();
        // Any byte other than 0 reads as true, which matches the 1 written by writeToParcel.
        this.pausedInTransit = in.readByte() != 0;
    }
}
