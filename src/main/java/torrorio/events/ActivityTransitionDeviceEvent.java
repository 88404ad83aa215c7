/*
 * Wraps a Play services activity transition as a storable DeviceEvent under the
 * "activity_transition" tag, keeping the activity and transition codes, the event's boot-relative
 * stamp and a derived wall-clock time. The constructor does all conversion once, and the other
 * members only read, compare or format those fields.
 */
package torrorio.events;

import android.os.SystemClock;

import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.gson.annotations.SerializedName;

import device.EventFormatter;

import java.util.Objects;

public class ActivityTransitionDeviceEvent extends DeviceEvent {
    @SerializedName("type")
    private int activityType;

    @SerializedName("transitionType")
    private int transitionType;

    @SerializedName("elapsedRealtimeMillis")
    private long elapsedRealtimeMillis;

    @SerializedName("time")
    private long time;

    public ActivityTransitionDeviceEvent(long receivedTime, ActivityTransitionEvent event) {
        this.eventReceivedTime = receivedTime;
        this.activityType = event.getActivityType();
        this.transitionType = event.getTransitionType();
        // Nanoseconds since boot become milliseconds by integer division, so 5,000,999,999 ns
        // gives 5000 ms.
        this.elapsedRealtimeMillis = event.getElapsedRealTimeNanos() / 1000000L;
        // The event's age is the boot clock now minus its stamp, and that age is subtracted from
        // the wall clock: boot clock 8000 and stamp 5000 give an age of 3000, so time is now minus
        // 3000 ms.
        long eventElapsedDelta = SystemClock.elapsedRealtime() - this.elapsedRealtimeMillis;
        this.time = System.currentTimeMillis() - eventElapsedDelta;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(!(o instanceof ActivityTransitionDeviceEvent)) {
            return false;
        } else {
            ActivityTransitionDeviceEvent compare = (ActivityTransitionDeviceEvent)o;
            // eventReceivedTime is left out, so two copies of one transition received at different
            // moments compare equal; hashCode uses the same four fields.
            return this.activityType == compare.activityType && this.transitionType == compare.transitionType && this.elapsedRealtimeMillis == compare.elapsedRealtimeMillis && this.time == compare.time;
        }
    }

    @Override
    public String getEventType() {
        return "activity_transition";
    }

    public int getActivityType() {
        return this.activityType;
    }

    public long getTime() {
        return this.time;
    }

    public int getTransitionType() {
        return this.transitionType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(activityType, transitionType, this.elapsedRealtimeMillis, this.time);
    }

    @Override
    public String toString() {
        return String.format("DeviceEventActivityTransition %s elapsed=%s, activityType=%s, transitionType=%s", EventFormatter.formatTimestamp(this.time), this.elapsedRealtimeMillis, this.activityType, this.transitionType);
    }
}
