/*
 * Stamps each incoming location fix with the current trip id, the tracker's latest activity weight
 * and type, and the battery state, then hands the resulting waypoint to RecentWaypoints. Activity
 * transitions go straight to the tracker. resetTrip clears both stores and draws a new random trip
 * id.
 */
package app.trip

import app.event.Waypoint
import battery.BatteryManagerHelper
import torrorio.events.ActivityTransitionDeviceEvent
import torrorio.events.LocationFix
import java.util.UUID

class Trip(
  private var tripId: String = UUID.randomUUID().toString(),
  private val recentWaypoints: RecentWaypoints,
  private val recentMotionActivity: MotionActivityTracker,
  private val batteryManagerHelper: BatteryManagerHelper
) {
  fun addLocation(location: LocationFix) {
    val waypoint =
      Waypoint(
        tripId,
        location,
        recentMotionActivity.getCurrentActivityWeight(),
        recentMotionActivity.getCurrentActivityType(),
        batteryManagerHelper.readPowerInfo().batteryState
      )
    recentWaypoints.addWaypoint(waypoint)
  }

  fun resetTrip() {
    recentMotionActivity.reset()
    recentWaypoints.resetWaypoints()
    tripId = UUID.randomUUID().toString()
  }

  /**
   * Returns the list held by RecentWaypoints directly, typed as read-only.
   */
  val waypoints: List<Waypoint>
    get() = recentWaypoints.waypoints

  fun onActivityTransition(transitionEvent: ActivityTransitionDeviceEvent) {
    recentMotionActivity.recordTransition(transitionEvent)
  }
}
