/*
 * Records device context changes such as airplane mode, boot, power state, timer alarms and
 * tracking pause or resume. Each is stored as a type string plus a millisecond time under the
 * "context" tag. Static factories set both fields, and the is* predicates test the type string.
 */
package torrorio.events;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.Objects;

public class ContextChangeEvent extends DeviceEvent {
    @SerializedName("type")
    private String type;
    @SerializedName("time")
    private long time;


    /**
     * Shared by the parameterless factories, it stamps the event with the current wall-clock time,
     * unlike createTrackingState, which takes the caller's time.
     */
    private static ContextChangeEvent createOfType(String type) {
        ContextChangeEvent event = new ContextChangeEvent();
        event.type = type;
        event.time = new Date().getTime();
        return event;
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when the times match exactly and the types are equal, with two null types
        // counting as equal; eventReceivedTime is ignored.
        if ((o instanceof ContextChangeEvent)&& time == ((ContextChangeEvent) o).time) {
            ContextChangeEvent other = (ContextChangeEvent) o;
            return (type == null && other.type == null) || (type != null && type.equals(other.type));
        } else {
            return false;
        }
    }

    public static ContextChangeEvent createAirplaneMode(boolean airplaneModeOn) {
        return createOfType(airplaneModeOn ? "airplaneModeOn" : "airplaneModeOff");
    }

    public static ContextChangeEvent createBoot() {
        return createOfType("boot");
    }

    public static ContextChangeEvent createPowerStateChanged() {
        return createOfType("powerStateChanged");
    }

    public static ContextChangeEvent createTimerAlarm() {
        return createOfType("timerAlarm");
    }

    public static ContextChangeEvent createTrackingState(long time, boolean paused) {
        ContextChangeEvent event = new ContextChangeEvent();
        event.type = paused ? "trackPause" : "trackResume";
        event.time = time;
        return event;
    }

    @Override
    public String getEventType() {
        return "context";
    }

    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, this.time);
    }

   public long getTime() {
        return this.time;
    }

    /**
     * Each predicate puts the constant first, so a null type returns false rather than throwing.
     */
    public boolean isAirplaneModeOff() {
        return "airplaneModeOff".equals(type);
    }

    public boolean isBoot() {
        return "boot".equals(type);
    }

    public boolean isPowerStateChanged() {
        return "powerStateChanged".equals(type);
    }

    public boolean isTimerAlarm() {
        return "timerAlarm".equals(type);
    }

    public boolean isTrackPause() {
        return "trackPause".equals(type);
    }

    public boolean isTrackResume() {
        return "trackResume".equals(type);
    }

    @Override
    public String toString() {
        return "contextChangeType=" + type +" time=" + time;
    }


}
