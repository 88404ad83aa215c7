/*
 * Converts stored Waypoint rows to app.event.Waypoint events and back, using LocationMapper for
 * location and BatteryStatus for the two battery fields.
 */
package app.support2

import app.event.BatteryStatus

internal object WaypointMapper {

    fun toEvent(waypoint: Waypoint) = with(waypoint) {
        // The waypointId is not carried into the event.
        app.event.Waypoint(
            tripId = tripId,
            location = LocationMapper.toDeviceEvent(location),
            motionState = waypoint.motionState,
            mobileState = waypoint.mobileState,
            batteryStatus = BatteryStatus(
                batteryState = waypoint.batteryState,
                batteryPercentage = waypoint.batteryPercentage
            )
        )
    }

    fun toWaypoint(wayPointEvent: app.event.Waypoint) = with(wayPointEvent) {
        Waypoint(
            waypointId = 0,
            tripId = tripId,
            location = LocationMapper.toLocation(location),
            motionState = motionState,
            mobileState = mobileState,
            batteryState = batteryStatus.batteryState,
            batteryPercentage = batteryStatus.batteryPercentage
        )
    }
}
