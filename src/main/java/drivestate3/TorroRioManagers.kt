/*
 * Holds the three managers passed at construction and exposes them unchanged through the component
 * contract as read-only properties.
 */
package drivestate3

import activityrecognition.TransitionTracker
import app.geofence.GeofenceManager
import location.LocationManager2

class TorroRioManagers(
    override val locationManager: LocationManager2,
    override val activityRecognitionManager: TransitionTracker,
    override val geofenceManager: GeofenceManager
) : TorroRioComponents
