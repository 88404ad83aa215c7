/*
 * Base of storable events: a public received-time field and a type tag that DeviceEventWrapper
 * stores.
 */
package torrorio.events;

import com.google.gson.annotations.SerializedName;

public abstract class DeviceEvent {
    @SerializedName("eventReceivedTime")
    public long eventReceivedTime;

    public abstract String getEventType();
}
