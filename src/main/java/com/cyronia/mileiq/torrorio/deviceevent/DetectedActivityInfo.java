/*
 * Holds a plain type and confidence pair taken from a Play services DetectedActivity. It has value
 * equality on both fields, Gson names for JSON, and Parcelable support. Instances come from the
 * DetectedActivity constructor or from create, and the fields are never changed after
 * construction.
 */
package com.cyronia.mileiq.torrorio.deviceevent;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.DetectedActivity;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Type and confidence of one probable activity, copied out of the Play services DetectedActivity
 * so the event can be stored and parcelled.
 */
public class DetectedActivityInfo implements Parcelable {

    @SerializedName("type")
    private int type;

    @SerializedName("confidence")
    private int confidence;

    private DetectedActivityInfo(int type, int confidence) {
        this.type = type;
        this.confidence = confidence;
    }

    public DetectedActivityInfo(DetectedActivity activity) {
        this(activity.getType(), activity.getConfidence());
    }

    public static DetectedActivityInfo create(int type, int confidence) {
        return new DetectedActivityInfo(type, confidence);
    }

    public int getType() {
        return type;
    }

    public int getConfidence() {
        return confidence;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DetectedActivityInfo)) {
            return false;
        }
        DetectedActivityInfo that = (DetectedActivityInfo) o;
        // Equal only when both ints match, and instances of subclasses can be equal too, since
        // instanceof is used. hashCode hashes the same two fields, which keeps the two methods
        // consistent.
        return type == that.type && confidence == that.confidence;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, confidence);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes type, then confidence. createFromParcel must read in this same order, since the
        // parcel carries no field names.
        dest.writeInt(type);
        dest.writeInt(confidence);
    }

    public static final Parcelable.Creator<DetectedActivityInfo> CREATOR = new Parcelable.Creator<DetectedActivityInfo>() {
        @Override
        public DetectedActivityInfo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readInt fills type and the
            // second fills confidence, matching writeToParcel.
            return new DetectedActivityInfo(in.readInt(), in.readInt());
        }

        @Override
        public DetectedActivityInfo[] newArray(int size) {
            return new DetectedActivityInfo[size];
        }
    };
}
