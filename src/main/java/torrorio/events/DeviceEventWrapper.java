/*
 * Turns events into a two-field envelope, holding the event's type tag plus its own JSON string,
 * and back again. The constructor and serialize produce the stored text, while deserialize parses
 * the envelope and fromWrapper picks the concrete class from the tag.
 */
package torrorio.events;

import com.google.gson.annotations.SerializedName;
import com.cyronia.mileiq.torrorio.util.AnonymizedPrecisionTypeAdapter;
import com.cyronia.mileiq.torrorio.util.GsonProvider;

import device.EventFormatter;

public class DeviceEventWrapper {

    @SerializedName("json")
    private String json;

    @SerializedName("subclass")
    private String subclassName;

    /**
     * Lets Gson create an empty instance whose fields it then fills in deserialize.
     */
    protected DeviceEventWrapper() {

    }

    public DeviceEventWrapper(DeviceEvent event) {
        this.subclassName = event.getEventType();
        this.json = GsonProvider.getGson().toJson(event);
    }

    /**
     * Returns Object because the "state" tag restores a StateChangeEvent, which is not a
     * DeviceEvent; a null or unknown tag returns null.
     */
    public static Object fromWrapper(DeviceEventWrapper wrapper) {
        if ("location".equals(wrapper.getSubclassName())) {
            return GsonProvider.getGson().fromJson(wrapper.getJson(), LocationFix.class);
        } else if ("activity".equals(wrapper.getSubclassName())) {
            return GsonProvider.getGson().fromJson(wrapper.getJson(), ActivityRecognitionDeviceEvent.class);
        } else if ("geofence".equals(wrapper.getSubclassName())) {
            return GsonProvider.getGson().fromJson(wrapper.getJson(), GeofenceDeviceEvent.class);
        } else if ("context".equals(wrapper.getSubclassName())) {
            return GsonProvider.getGson().fromJson(wrapper.getJson(), ContextChangeEvent.class);
        } else if ("state".equals(wrapper.getSubclassName())) {
            return GsonProvider.getGson().fromJson(wrapper.getJson(), StateChangeEvent.class);
        } else if ("activity_transition".equals(wrapper.getSubclassName())) {
            return GsonProvider.getGson().fromJson(wrapper.getJson(), ActivityTransitionDeviceEvent.class);
        }

        return null;
    }

    public static Object deserialize(String serialized) {
        // Input that EventFormatter.isNullOrEmpty accepts returns null without parsing.
        if (EventFormatter.isNullOrEmpty(serialized)) {
            return null;
        }

        return fromWrapper(GsonProvider.getGson().fromJson(serialized, DeviceEventWrapper.class));
    }

    public static String serialize(DeviceEventWrapper object) {
        // The anonymized precision is set from LocationFix's current format for this one toJson
        // call and reset right after it.
        AnonymizedPrecisionTypeAdapter.setAnonymizedPrecision(LocationFix.getFormat());
        String json = GsonProvider.getGson().toJson(object);
        AnonymizedPrecisionTypeAdapter.resetAnonymizedPrecision();
        return json;
    }

    public String getJson() {
        return this.json;
    }

    public String getSubclassName() {
        return this.subclassName;
    }
}
