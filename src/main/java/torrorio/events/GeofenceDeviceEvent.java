/*
 * Captures a Play services geofencing callback as a storable event under the "geofence" tag. It
 * keeps the error code, the transition code and, when present, the triggering location converted
 * to a LocationFix. toString and transitionName turn the codes into readable text.
 */
package torrorio.events;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.gson.annotations.SerializedName;

import device.EventFormatter;

import java.util.Objects;

public class GeofenceDeviceEvent extends DeviceEvent {

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("geofence_transition")
    private int geofenceTransition;

    @SerializedName("triggering_location")
    private LocationFix triggeringLocation;

    public GeofenceDeviceEvent(long receivedTime, GeofencingEvent event) {
        this.eventReceivedTime = receivedTime;
        this.errorCode = event.getErrorCode();
        this.geofenceTransition = event.getGeofenceTransition();
        if(event.getTriggeringLocation() != null) {
            // The nested fix takes this event's received time, so both share one receipt moment;
            // without a location the field stays null.
            triggeringLocation = new LocationFix(receivedTime, event.getTriggeringLocation());
        }
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof  GeofenceDeviceEvent) {
            GeofenceDeviceEvent compare = (GeofenceDeviceEvent) o;
            // Received time must match exactly, while the location check uses LocationFix.equals,
            // which tolerates small differences through isNear; when this event has no location,
            // locations are not compared.
            return (this.errorCode == compare.errorCode) && (this.geofenceTransition == compare.geofenceTransition) && this.eventReceivedTime == compare.eventReceivedTime && (this.triggeringLocation == null || triggeringLocation.equals(compare.triggeringLocation));
        } else {
            return false;
        }    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("geofence");
        result.append(" kind=");
        result.append(transitionName(geofenceTransition));
        result.append(" loc=");
        result.append(triggeringLocation == null ? "null" : triggeringLocation.toString());
        result.append(" location time=");
        result.append(triggeringLocation != null ? EventFormatter.formatTimestamp(triggeringLocation.getTime()) : "null");
        result.append(" received time=");
        result.append(EventFormatter.formatTimestamp(eventReceivedTime));
        // Error zero is left out of the text, so only nonzero codes show.
        if(errorCode != 0) {
            result.append(" error=");
            result.append(String.valueOf(errorCode));
        }
        return result.toString();
    }

    /**
     * Maps the three Geofence transition constants to names; any other value prints as its number,
     * so 7 becomes "7".
     */
    public static String transitionName(int transitionType) {
        if (transitionType == Geofence.GEOFENCE_TRANSITION_DWELL) {
            return "DWELL";
        } else if (transitionType == Geofence.GEOFENCE_TRANSITION_EXIT) {
            return "EXIT";
        } else if (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER) {
            return "ENTER";
        }
        return String.valueOf(transitionType);
    }

    @Override
    public String getEventType() {
        return "geofence";
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getGeofenceTransition() {
        return geofenceTransition;
    }

    /**
     * Exposes the inherited eventReceivedTime, which the constructor set from its argument.
     */
    public long getReceivedTime() {
        return eventReceivedTime;
    }

    public LocationFix getTriggeringLocation() {
        return triggeringLocation;
    }

    @Override
    public int hashCode() {
        return Objects.hash(errorCode, geofenceTransition, this.triggeringLocation, this.eventReceivedTime);
    }
}
