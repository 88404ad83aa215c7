package app.drive.state

import torrorio.events.ActivityRecognitionDeviceEvent
import torrorio.events.ActivityTransitionDeviceEvent
import torrorio.events.ContextChangeEvent
import torrorio.events.GeofenceDeviceEvent
import torrorio.events.LocationFix
import device.EventFormatter
import logging.Logger2
import torrorio.remote.DriveSettingsManager
import app.drivestate.DriveStateController

/**
 * Base for every drive-detection state; subclasses get their identity from stateType and must
 * handle onEvent, while the device-event hooks default to doing nothing.
 */
abstract class DriveState(
    val stateId: Long,
    val stateConfig: StateListener,
    protected val machineContext: DriveStateController,
    protected val driveSettings: DriveSettingsManager,
    protected val navigator: StateNavigator
) {
    /**
     * Prefixes each message with the state's type name so interleaved logs from successive states
     * can be told apart.
     */
    fun log(message: String) {
        Logger2.log("${EventFormatter.stateName(stateType)}: $message")
    }

    /**
     * Must be a value EventFormatter.stateName can render, since log() depends on it.
     */
    abstract val stateType: Int

    abstract fun onEvent(contextEvent: ContextChangeEvent)

    open fun onTransitionEvent(transitionEvent: ActivityTransitionDeviceEvent) {
    }

    open fun onActivityUpdate(activity: ActivityRecognitionDeviceEvent) {
    }

    open fun onLocationUpdate(loc: LocationFix) {
    }

    open fun onStart(event: GeofenceDeviceEvent) {
    }

    open fun onStop(event: GeofenceDeviceEvent) {
    }
}
