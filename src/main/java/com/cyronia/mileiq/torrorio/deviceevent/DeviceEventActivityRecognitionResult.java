/*
 * Wraps an activity-recognition reading as a DeviceEvent: a list of candidate activities with
 * confidences, a wall-clock time and an elapsed-realtime stamp. Instances come from a Play
 * services ActivityRecognitionResult, from create for one synthetic activity, from Gson through
 * the no-argument constructor, or from a Parcel. The most probable candidate is picked on demand
 * and feeds getActivityType and toString. The Parcel writer and the Parcel constructor must keep
 * the same field order.
 */
package com.cyronia.mileiq.torrorio.deviceevent;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.gson.annotations.SerializedName;
import device.EventFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class DeviceEventActivityRecognitionResult extends DeviceEvent {

  @SerializedName("elapsedRealtimeMillis")
  private long elapsedRealtimeMillis;

  @SerializedName("probableActivities")
  private List<DetectedActivityInfo> activities;

  @SerializedName("time")
  private long time;

  public DeviceEventActivityRecognitionResult() {
  }


    /**
     * Copies each probable activity into a DetectedActivityInfo, keeping the order in which the
     * result reports them.
     */
    public DeviceEventActivityRecognitionResult(ActivityRecognitionResult activityRecognitionResult) {
        this.time = activityRecognitionResult.getTime();
        this.elapsedRealtimeMillis = activityRecognitionResult.getElapsedRealtimeMillis();
        activities = new ArrayList<>(activityRecognitionResult.getProbableActivities().size());
        for (DetectedActivity activity : activityRecognitionResult.getProbableActivities()) {
            activities.add(new DetectedActivityInfo(activity));
        }
    }

    /**
     * Builds a one-entry event stamped with the current wall-clock time and
     * SystemClock.elapsedRealtime; for example create(type, 80) yields a list holding that single
     * type at confidence 80.
     */
    public static DeviceEventActivityRecognitionResult create(int type, int confidence) {
        DeviceEventActivityRecognitionResult result = new DeviceEventActivityRecognitionResult();
        result.time = new Date().getTime();
        result.elapsedRealtimeMillis = SystemClock.elapsedRealtime();
        result.activities = new ArrayList<>(1);
        result.activities.add(DetectedActivityInfo.create(type, confidence));
        return result;
    }

    @Override
    public long getTime() {
        return time;
    }

    /**
     * Returns the entry with the highest confidence. The result is null when the list is null,
     * empty or holds only zero confidences, because maxConfidence starts at 0 and the test is
     * strict. Ties keep the earliest entry: confidences 40, 60, 60 return the second item.
     */
    public DetectedActivityInfo getMostProbableActivity() {
        if (activities == null) {
            return null;
        }
        DetectedActivityInfo mostProbableActivity = null;
        int maxConfidence = 0;
        for (DetectedActivityInfo activity : activities) {
            if (activity.getConfidence() > maxConfidence) {
                maxConfidence = activity.getConfidence();
                mostProbableActivity = activity;
            }
        }
        return mostProbableActivity;
    }

    /**
     * Falls back to DetectedActivity.UNKNOWN whenever getMostProbableActivity gives null.
     */
    public int getActivityType() {
        DetectedActivityInfo mostProbable = getMostProbableActivity();
        if (mostProbable != null) {
            return mostProbable.getType();
        }
        return DetectedActivity.UNKNOWN;
    }

    @Override
    public String toString() {
        DetectedActivityInfo mostProbable = getMostProbableActivity();
        if (mostProbable == null) {
            return "DeviceEventActivityRecognitionResult null activity";
        }

        return "DeviceEventActivityRecognitionResult " + EventFormatter.formatTimestamp(time) +
                " elapsed=" + elapsedRealtimeMillis +
                " type=" + mostProbable.getType() +
                " confidence=" + mostProbable.getConfidence();
    }

    @Override
    public boolean equals(Object o) {
        // Two events match when both stamps match and the lists are either both null or both
        // non-null and equal element by element. The null test runs first, so that.activities is
        // never dereferenced when only one side is null.
        if (!(o instanceof DeviceEventActivityRecognitionResult)) {
            return false;
        }
        DeviceEventActivityRecognitionResult that = (DeviceEventActivityRecognitionResult) o;

        return time == that.time && elapsedRealtimeMillis == that.elapsedRealtimeMillis &&
                this.activities == null == (that.activities == null) && (this.activities == null ||
                (this.activities.size() == that.activities.size() && this.activities.equals(that.activities)));
    }

    @Override
    public int hashCode() {
        return Objects.hash(activities, time, elapsedRealtimeMillis);
    }

    public static final Parcelable.Creator<DeviceEventActivityRecognitionResult> CREATOR = new Parcelable.Creator<DeviceEventActivityRecognitionResult>() {
        @Override
        public DeviceEventActivityRecognitionResult createFromParcel(Parcel in) {
            return new DeviceEventActivityRecognitionResult(in);
        }

        @Override
        public DeviceEventActivityRecognitionResult[] newArray(int size) {
            return new DeviceEventActivityRecognitionResult[size];
        }
    };

    /**
     * Fixed event code for this class; the other event classes here use 100, 101, 102 and 104.
     */
    @Override
    public int getEventType() {
        return 103;
    }

    @Override
    public String getSubclass() {
        return "activity";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the list, then time, then elapsed realtime; the Parcel constructor reads in this
     * exact order, so both must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.activities);
        dest.writeLong(this.time);
        dest.writeLong(this.elapsedRealtimeMillis);
    }

    protected DeviceEventActivityRecognitionResult(Parcel in) {
        // Starts from an empty list that readList fills, so an event read from a Parcel always has
        // a non-null list.
        this.activities = new ArrayList<>();
        in.readList(this.activities, DetectedActivityInfo.class.getClassLoader());
        this.time = in.readLong();
        this.elapsedRealtimeMillis = in.readLong();
    }
}
