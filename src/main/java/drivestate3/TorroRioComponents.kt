/*
 * Groups the location, activity-recognition and geofence managers behind one read-only contract so
 * they can be passed together.
 */
package drivestate3

import activityrecognition.TransitionTracker
import app.geofence.GeofenceManager
import location.LocationManager2

interface TorroRioComponents {
    val locationManager: LocationManager2
    val activityRecognitionManager: TransitionTracker
    val geofenceManager: GeofenceManager
}
