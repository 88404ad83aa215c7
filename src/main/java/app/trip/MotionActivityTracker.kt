/*
 * Keeps an ordered log of activity transition events and reports the newest one as two integer
 * codes, a priority and a weight, each derived from its DetectedActivity type by the companion
 * mappings. recordTransition appends every event and, when transitionType is 1, stores that
 * event's time under its weight; reset empties the log and restores every time to 0.
 */
package app.trip

import com.google.android.gms.location.DetectedActivity
import torrorio.events.ActivityTransitionDeviceEvent

class MotionActivityTracker {

  /**
   * Keys 0 to 4 cover every value mapToWeight can return, so any weight written by
   * recordTransition lands on an existing key.
   */
  private var transitionTimes: MutableMap<Int, Long> = mutableMapOf(0 to 0L, 1 to 0L, 2 to 0L, 3 to 0L, 4 to 0L)
  private val transitions: ArrayList<ActivityTransitionDeviceEvent> = ArrayList()

  fun reset() {
    transitions.clear()
    transitionTimes = mutableMapOf(0 to 0L, 1 to 0L, 2 to 0L, 3 to 0L, 4 to 0L)
  }

  /**
   * With no transitions yet both readers fall back to the mappings' catch-all codes: priority 0
   * and weight 3.
   */
  fun getCurrentActivityType(): Int =
      if (transitions.isEmpty()) 0
      else mapToPriority(transitions.last().activityType)

  fun getCurrentActivityWeight(): Int =
      if (transitions.isEmpty()) 3 // Unknown
      else mapToWeight(transitions.last().activityType)

  fun recordTransition(activityTransition: ActivityTransitionDeviceEvent) {
    transitions.add(activityTransition)
    if (activityTransition.transitionType == 1) {
      // The weight is read from the event appended just above, so an ON_FOOT event with
      // transitionType 1 stores its time under key 1.
      transitionTimes[getCurrentActivityWeight()] = activityTransition.time
    }
  }

  companion object {

    fun mapToPriority(activityType: Int): Int =
        when (activityType) {
          DetectedActivity.IN_VEHICLE,
          DetectedActivity.ON_BICYCLE -> 3
          DetectedActivity.ON_FOOT,
          DetectedActivity.WALKING,
          DetectedActivity.RUNNING -> 2
          DetectedActivity.STILL -> 1
          else -> 0
        }

    fun mapToWeight(activityType: Int): Int =
        when (activityType) {
          DetectedActivity.IN_VEHICLE,
          DetectedActivity.ON_BICYCLE -> 2
          DetectedActivity.ON_FOOT,
          DetectedActivity.WALKING,
          DetectedActivity.RUNNING -> 1
          DetectedActivity.STILL -> 0
          DetectedActivity.TILTING -> 4
          else -> 3
        }
  }
}
