/*
 * Holds waypoints in ascending time order, plus a map from each timestamp to its list index so a
 * repeated timestamp is found without scanning the list. Construction launches a load that replays
 * stored waypoints through addWaypoint. Each fix that passes the accuracy check is inserted in
 * order and then written to the repository asynchronously. resetWaypoints clears the list, the map
 * and the stored rows.
 */
package app.trip

import android.annotation.SuppressLint
import app.event.Waypoint
import app.support2.WaypointRepository
import torrorio.events.LocationFix
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.Logger2
import torrorio.remote.DriveSettingsManager

class RecentWaypoints(
  private val settingsManager: DriveSettingsManager,
  private val waypointRepository: WaypointRepository,
  private val scope: CoroutineScope
) {
  val waypoints: MutableList<Waypoint> = mutableListOf()
  private val indexByTime = mutableMapOf<Long, Int>()

  init {
    scope.launch {
      val existing = waypointRepository.getAllWaypoints()
      existing.forEach { addWaypoint(it) }
    }
  }

  fun addWaypoint(waypoint: Waypoint) {
    val fix = waypoint.location
    // Fixes whose accuracy value exceeds the configured threshold are dropped before the list or
    // the repository is touched.
    if (shouldPrune(fix)) return

    insertSorted(waypoint)
    scope.launch { waypointRepository.insertWaypoints(arrayOf(waypoint)) }
  }

  fun resetWaypoints() {
    waypoints.clear()
    indexByTime.clear()
    scope.launch { waypointRepository.deleteAllWaypoints() }
  }

  private fun shouldPrune(location: LocationFix): Boolean {
    val settings = settingsManager.settings
    if (
      location.accuracy >
        settings.pruneAboveLocationAccuracy
    ) {
      Logger2.log(
        "Pruned location above accuracy threshold, " + "accuracy=%.2f, accuracyThreshold=%.2f",
        location.accuracy,
        settings.pruneAboveLocationAccuracy
      )
      return true
    }

    return false
  }

  private fun insertSorted(waypoint: Waypoint): Int {
    val time = waypoint.location.time
    // A timestamp never gets a second entry; the existing waypoint is either kept or has its
    // location swapped.
    val existing = indexByTime[time]
    if (existing != null) {
      return replaceIfMoreAccurate(existing, waypoint.location)
    }

    // Insert right after the last waypoint that is older than this one
    val idx =
      waypoints.indexOfLast { it.time < time }.let {
        it + 1
      }

    // Waypoints at or after the insertion point move one place back
    for (entry in indexByTime.entries) {
      // Shifting stored indices before the list insert keeps every map value equal to its
      // waypoint's position, at the cost of one pass over the map per insert.
      if (entry.value >= idx) entry.setValue(entry.value + 1)
    }
    waypoints.add(idx, waypoint)
    indexByTime[time] = idx
    return idx
  }

  @SuppressLint("BinaryOperationInTimber")
  private fun replaceIfMoreAccurate(
    index: Int,
    location: LocationFix
  ): Int {
    val previous = waypoints[index].location
    // A smaller accuracy value wins; on a tie or a larger value the stored fix stays and -1 is
    // returned.
    if (previous.accuracy > location.accuracy) {
      // Only the location is replaced and its timestamp matches the key, so indexByTime needs no
      // update.
      waypoints[index] =
        waypoints[index].copy(location = location)
      Logger2.log(
        "Replacing location in list with higher accuracy location.\n" +
          "old location" +
          "(time: " +
          previous.time +
          " acc: " +
          previous.accuracy +
          " provider: " +
          previous.provider +
          "\n" +
          "new location" +
          "(time: " +
          location.time +
          " acc: " +
          location.accuracy +
          " provider: " +
          location.provider
      )
    } else {
      Logger2.log(
        "Dropping location from location history. " +
          "Timestamp already seen and location is of lower accuracy. Location: " + location
      )
      return -1
    }
    return index
  }
}
