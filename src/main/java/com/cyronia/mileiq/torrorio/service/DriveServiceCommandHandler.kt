/*
 * Buffers drive commands and feeds them to the drive state machine once that machine has been
 * created asynchronously. Construction launches a coroutine in the shared scope that awaits the
 * state machine and then drains whatever queued up in the meantime. After that, each enqueue
 * drains the queue at once on the caller's thread. Each command type maps to a state machine
 * event. Tracking start and stop also update the power saver state and notify listeners, and
 * tracking stop additionally stops the service. Device event payloads are deserialized first, and
 * geofence events carrying a non-negative error code are only logged.
 */
package com.cyronia.mileiq.torrorio.service

import com.google.android.gms.location.GeofenceStatusCodes
import com.cyronia.mileiq.torrorio.service.DriveServiceCommand.CommandType
import torrorio.events.ContextChangeEvent
import torrorio.events.DeviceEvent
import torrorio.events.DeviceEventWrapper
import torrorio.events.GeofenceDeviceEvent
import app.drivestate.DIContainer
import app.drivestate.DriveEventReceiver
import app.event.BooleanSignal
import kotlinx.coroutines.launch
import logging.Logger
import logging.Logger2
import powersaver.PowerSaverUtil
import java.io.IOException
import java.util.Date
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * This is instantiated after we've bound to the [DriveService] and
 * will hold initialized instances of the drive-detection classes that
 * we need
 */
internal class DriveServiceCommandHandler(private val service: DriveService,
                                 private val diContainer: DIContainer) {

  /**
   * Assigned by the init coroutine; enqueue checks isInitialized to decide whether draining may
   * happen yet.
   */
  private lateinit var driveStateMachine: DriveEventReceiver
  private val configuration = diContainer.configuration
  private val coroutineInformation = diContainer.coroutineInformation
  private val commandQueue = ConcurrentLinkedQueue<DriveCommand>()

  init {
    coroutineInformation.coroutineScope.launch {
      driveStateMachine = diContainer.provideStateMachine().await()
      processCommands()
    }
  }

  /**
   * Removes and dispatches commands until the queue is empty, so they run in arrival order;
   * commands added during a dispatch are handled by the same loop.
   */
  private fun processCommands() = with(commandQueue) {
    while (!isEmpty()) {
      val command = remove()
      Logger.log("CommandHandler handle command: command=$command")
      when (command.commandType) {
        CommandType.TRACKING_START -> handleTrackingStart()
        CommandType.TRACKING_STOP -> handleTrackingStop()
        CommandType.DEVICE_EVENT -> handleDeviceEvent(command)
        CommandType.REBOOTED -> handleRebooted()
        CommandType.AIRPLANE_MODE_OFF -> handleAirplaneMode(false)
        CommandType.POWER_STATE_CHANGED -> handlePowerStateChanged()
        CommandType.TIMER_ALARM -> handleTimerAlarm()
        else -> Logger.warn("Attempt to process invalid commandType or legacy command")
      }
    }
  }

  /**
   * Logs a geofence error reported with the event
   */
  private fun handleGeofenceError(geofenceEvent: GeofenceDeviceEvent): Unit {
    when (geofenceEvent.errorCode) {
        GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE -> Logger.warn("GEOFENCE_NOT_AVAILABLE")
        GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES -> Logger.warn("GEOFENCE_TOO_MANY_GEOFENCES")
        GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS -> Logger.warn("GEOFENCE_TOO_MANY_PENDING_INTENTS")
        else -> Logger.warn("Unknown Geofence error code:%d", geofenceEvent.errorCode)
    }
  }

  private fun handleDeviceEvent(driveCommand: DriveCommand) = try {
    // An IOException from deserialization is logged and the command is skipped; a payload that is
    // not a DeviceEvent throws from the cast, and this catch does not handle that exception.
    when (val djdroidEvent = DeviceEventWrapper.deserialize(driveCommand.deviceEvent) as DeviceEvent) {
      is GeofenceDeviceEvent -> when {
        // Only a negative errorCode forwards the event; any code of zero or above, such as
        // GEOFENCE_NOT_AVAILABLE, is logged and the event is dropped.
        djdroidEvent.errorCode < 0 -> driveStateMachine.receiveDeviceEvent(djdroidEvent)
        else -> handleGeofenceError(djdroidEvent)
      }
      else -> driveStateMachine.receiveDeviceEvent(djdroidEvent)
    }
    // Makes the try branch evaluate to Unit.
    Unit
  } catch (ioe: IOException) {
    Logger2.w(ioe, "Command.DEVICE_EVENT")
  }

  private fun handlePowerStateChanged() {
    driveStateMachine.receiveDeviceEvent(ContextChangeEvent.createPowerStateChanged())
  }

  private fun handleTrackingStart() {
    // Updates the power saver tracking state before the state machine and the listeners hear of
    // the start.
    PowerSaverUtil.onTrackingStarted(configuration.appContext)
    driveStateMachine.receiveDeviceEvent(ContextChangeEvent.createTrackingState(Date().time, false))
    configuration.listeners.publish(BooleanSignal(true))
  }

  private fun handleTrackingStop() {
    val context = configuration.appContext
    PowerSaverUtil.onTrackingStopped(context)
    driveStateMachine.receiveDeviceEvent(ContextChangeEvent.createTrackingState(Date().time, true))
    configuration.listeners.publish(BooleanSignal(false))
    // Stops the started service; because the client is still bound, the service is destroyed only
    // once it is also unbound.
    service.stopSelf()
    configuration.facilities.setEnabled(context, false)
    Logger.log("Tracking is Stopped")
  }

  /**
   * Adds the command to our queue; the queue is processed
   * once the drive state machine is ready
   */
  fun enqueue(driveCommand: DriveCommand): Unit {
    commandQueue.add(driveCommand)
    // Until the init coroutine assigns the state machine, commands only accumulate here, and that
    // coroutine drains them.
    if (!this::driveStateMachine.isInitialized) {
      return
    }
    processCommands()
  }

  private fun handleAirplaneMode(enabled: Boolean) {
    driveStateMachine.receiveDeviceEvent(ContextChangeEvent.createAirplaneMode(enabled))
  }
  private fun handleRebooted() {
    driveStateMachine.receiveDeviceEvent(ContextChangeEvent.createBoot())
  }

  private fun handleTimerAlarm() {
    driveStateMachine.receiveDeviceEvent(ContextChangeEvent.createTimerAlarm())
  }
}
