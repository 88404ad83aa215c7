/*
 * Builds each event type stamped with the current wall-clock time as its received time, passing
 * the Play services or platform object to the matching constructor.
 */
package torrorio.events;

import android.location.Location;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.ActivityTransitionEvent;
import com.google.android.gms.location.GeofencingEvent;

import java.util.Date;

public class DeviceEventFactory {

    public static ActivityRecognitionDeviceEvent createActivity(ActivityRecognitionResult result) {
        return new ActivityRecognitionDeviceEvent(new Date().getTime(), result);
    }

    public static ActivityTransitionDeviceEvent createTransition(ActivityTransitionEvent event) {
        return new ActivityTransitionDeviceEvent(new Date().getTime(), event);
    }

    public static GeofenceDeviceEvent createGeofence(GeofencingEvent event) {
        return new GeofenceDeviceEvent(new Date().getTime(), event);
    }

    /**
     * A null Location still yields a LocationFix, carrying only the received time.
     */
    public static LocationFix createLocation(Location location) {
        return new LocationFix(new Date().getTime(), location);
    }

}
