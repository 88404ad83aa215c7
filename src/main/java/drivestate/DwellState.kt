/*
 * Drive state of type 3 that collects location fixes after movement and decides when the drive has
 * ended. It keeps a dwell anchor location that moves only when a fix lands clearly farther away,
 * and it ends the drive once fixes stay near the anchor longer than dwellTimeThresholdLong
 * seconds. A timer alarm also ends the drive when no fix has arrived for driveDwellTimeTransit
 * seconds, and so does an IN_VEHICLE exit transition. Each of these routes goes through endDrive
 * and then navigates to arrival. A tracking pause leads to parked, and a reboot or
 * airplane-mode-off leads to idle.
 */
package drivestate

import app.drive.state.DriveState
import app.drive.state.StateListener
import app.drive.state.StateNavigator
import app.drivestate.DriveStateController
import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.DetectedActivity
import torrorio.events.ActivityTransitionDeviceEvent
import torrorio.events.ContextChangeEvent
import torrorio.events.LocationFix
import torrorio.remote.DriveSettingsManager
import logging.Logger2

class DwellState(
        private val startTime: Long, stateMachineContext: DriveStateController, stateConfig: StateListener,
        driveSettingsManager: DriveSettingsManager, stateNavigator: StateNavigator,
        lastKnownLocation: LocationFix)
    : DriveState(startTime, stateConfig, stateMachineContext, driveSettingsManager, stateNavigator) {

    private val startLocation: LocationFix = lastKnownLocation
    /**
     * Anchor of the current dwell; updateDwellLocation is the only place that replaces it.
     */
    private var dwellLocation: LocationFix = lastKnownLocation

    /**
     * Every accepted fix, in arrival order; the last one sets the inactivity start and is the
     * latest-location fallback source.
     */
    private val locationHistory: MutableList<LocationFix> = mutableListOf()

    override val stateType: Int
        get() = 3

    private fun updateDwellLocation(nextLocation: LocationFix) {
        val settings = driveSettings.settings
        // The separation is reduced by the mean of both accuracies. For example, 100 m apart with
        // accuracies 20 and 40 gives 100 - 30 = 70 m. The result is clamped to zero when the
        // accuracy overlap exceeds the distance.
        var minDistance = nextLocation.distanceTo(dwellLocation).toFloat() - ((nextLocation.accuracy + dwellLocation.accuracy) / 2)
        if (minDistance < 0) minDistance = 0f

        if (minDistance > settings.dwellDistanceThreshold) {
            Logger2.info("Dwell location updated, location=%s, minDistance=%.1f, accuracy=%.1f, dwellDistanceThreshold=%.1f",
                    nextLocation.toString(), minDistance, nextLocation.accuracy, settings.dwellDistanceThreshold)
            dwellLocation = nextLocation
        }
    }

    override fun onEvent(event: ContextChangeEvent) {
        val time = event.time
        if (event.isTimerAlarm) {
            // Without any received location, inactivity is measured from the state entry time
            val lastLocationTime = this.locationHistory.lastOrNull()?.time ?: this.startTime
            val lastInactiveTime = time - lastLocationTime
            // driveDwellTimeTransit is in seconds while times are in milliseconds. For example,
            // 300 s becomes 300000 ms, so an alarm 301 s after the last fix ends the drive.
            if (lastInactiveTime > driveSettings.settings.driveDwellTimeTransit * 1000L) {
                Logger2.info("Dwell Alarm In Transit %s", lastInactiveTime.toString())
                handleAlarmDwell(time)
            }
        } else if (event.isPowerStateChanged) {
            // A power state change re-requests location updates through onEntry, which calls
            // stateConfig.onExit.
            this.onEntry(time)
        } else if (event.isTrackPause) {
            // Paused
            endDrive(time, "Tracking Paused")
            navigator.navigateToParked(time)
        } else if (event.isBoot) {
            // boot
            endDrive(getLatestLocation().time, "Device Reboot")
            navigator.navigateToIdle(time)
        }
        else if (event.isAirplaneModeOff) {
            endDrive(getLatestLocation().time, "Airplane Mode Off")
            navigator.navigateToIdle(time)
        }
    }

    override fun onLocationUpdate(loc: LocationFix) {
        // A fix is dropped only when it is both older than state entry and less accurate than the
        // wifi threshold. An old accurate fix or a new inaccurate one is kept.
        if (loc.time < this.startTime && loc.accuracy > driveSettings.settings.wifiAccuracyThreshold
        ) {
            log("location before state entry time and of low accuracy, Dropping location: $loc")
            return
        }

        locationHistory.add(loc)
        machineContext.addWaypoint(loc)

        if (isDwellTimeReached(loc)) {
            // The end time is the anchor time plus 30 s, not the time of the fix that triggered
            // it.
            endDrive(dwellLocation.time + 30 * 1000, "Natural Dwell")
            navigator.navigateToArrival(loc.time, loc)
        } else {
            // Otherwise onPause re-arms the transit alarm, so each kept fix pushes the inactivity
            // deadline forward.
            stateConfig.onPause()
        }

    }

    private fun getLatestLocation(): LocationFix {
        // Falls back to the location given at state entry when no fix has been accepted yet.
        return this.locationHistory.lastOrNull() ?: this.startLocation
    }

    private fun handleAlarmDwell(alarmTime: Long) {
        val lastLocation = getLatestLocation()
        endDrive(lastLocation.time, "Alarm Dwell")
        navigator.navigateToArrival(alarmTime, lastLocation)
    }

    private fun endDrive(endTime: Long, from: String) {
        log("end drive. Reason: $from")
        machineContext.endDrive(endTime)
    }

    private fun isDwellTimeReached(loc: LocationFix): Boolean {
        // The anchor is updated first, so a fix that moves the anchor yields a dwell time of zero.
        updateDwellLocation(loc)

        val time = loc.time
        // For example, an anchor at 1,000,000 ms and a fix at 1,400,000 ms give 400 s, which
        // exceeds a 300 s threshold.
        val dwellTime = (time - dwellLocation.time) / 1000f

        val dwellTimeThreshold: Float = driveSettings.settings.dwellTimeThresholdLong.toFloat()

        if (dwellTime > dwellTimeThreshold) {
            log("InTransit: Dwell time reached, type=long, dwellTime=$dwellTime, dwellTimeThreshold=${driveSettings.settings.dwellTimeThresholdLong}")
            return true
        }

        return false
    }

    private fun onEntry(time: Long) {
        stateConfig.onExit()
    }

    override fun onTransitionEvent(transitionEvent: ActivityTransitionDeviceEvent) {
        val activity = transitionEvent.activityType
        val transitionType = transitionEvent.transitionType

        // Only leaving IN_VEHICLE ends the drive; on-foot transitions are ignored here.
        if (activity == DetectedActivity.IN_VEHICLE &&
                transitionType == ActivityTransition.ACTIVITY_TRANSITION_EXIT) {
            endDrive(transitionEvent.time, "Vehicle Exit")
            navigator.navigateToArrival(transitionEvent.time, getLatestLocation())
        }
    }
}
