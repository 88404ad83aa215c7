/*
 * Records a move between two numeric states under the "from" and "to" JSON keys; equality and hash
 * use both states, and toString names them through EventFormatter.stateName. It is not a
 * DeviceEvent, but DeviceEventWrapper restores it from the "state" tag.
 */
package torrorio.events;

import com.google.gson.annotations.SerializedName;

import device.EventFormatter;

import java.util.Objects;

public class StateChangeEvent {

    @SerializedName("from")
    private int fromState;

    @SerializedName("to")
    private int toState;

    @Override
    public boolean equals(Object o) {
        if(o instanceof StateChangeEvent) {
            StateChangeEvent compare = (StateChangeEvent) o;
            return this.fromState == compare.fromState && this.toState == compare.toState;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(fromState, toState);
    }

    @Override
    public String toString() {
        return "StateChange: " + EventFormatter.stateName(fromState) + "->" + EventFormatter.stateName(toState);
    }
}
