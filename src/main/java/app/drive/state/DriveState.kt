package app.drive.state

import detection.ActivityRecognitionDeviceEvent
import torrorio.events.ActivityTransitionDeviceEvent
import torrorio.events.ContextChangeEvent
import torrorio.events.GeofenceDeviceEvent
import torrorio.events.LocationFix
import formatting.EventFormatter
import logging.Logger2
import settings.DriveSettingsManager
import app.drivestate.DriveStateController

/**
 * Base for every drive-detection state; subclasses get their identity from getStateType() and must
 * handle onEvent, while the device-event hooks default to doing nothing.
 */
abstract class DriveState(
    private val stateId: Long,
    private val stateConfig: StateListener,
    private val stateMachineContext: DriveStateController,
    private val driveSettingsManager: DriveSettingsManager,
    private val stateNavigator: StateNavigator
) {
    /**
     * Prefixes each message with the state's type name so interleaved logs from successive states
     * can be told apart.
     */
    fun log(message: String) {
        Logger2.log("${EventFormatter.stateTypeName(getStateType())}: $message")
    }

    protected fun getDriveSettings(): DriveSettingsManager = driveSettingsManager

    /**
     * Must be a value EventFormatter.stateTypeName can render, since log() depends on it.
     */
    abstract fun getStateType(): Int

    fun getStateConfig(): StateListener = stateConfig

    fun getStateId(): Long = stateId

    protected fun getMachineContext(): DriveStateController = stateMachineContext

    protected fun getNavigator(): StateNavigator = stateNavigator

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
