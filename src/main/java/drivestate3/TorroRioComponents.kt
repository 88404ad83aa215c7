package drivestate3

import activityrecognition.TransitionTracker
import app.geofence.GeofenceManager
import location.LocationManager

/**
 * Groups the three managers that drive detection uses.
 */
interface TorroRioComponents {
    val locationManager: LocationManager
    val activityRecognitionManager: TransitionTracker
    val geofenceManager: GeofenceManager
}
