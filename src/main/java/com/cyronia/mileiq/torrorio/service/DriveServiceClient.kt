/*
 * Routes drive commands from callers to a command handler that exists only while the drive service
 * is bound. Each send builds a timestamped command and then takes one of three paths: it drops the
 * command, queues it and triggers binding, or passes it straight to the handler. On connection, a
 * handler is built with its dependency container and the queue is flushed in arrival order. On
 * disconnection, the handler is discarded, so later sends queue again until the next connection.
 */
package com.cyronia.mileiq.torrorio.service

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.cyronia.mileiq.torrorio.service.DriveServiceCommand.CommandType
import com.cyronia.mileiq.torrorio.util.CoroutineInformation
import device.TorroRioConfig
import torrorio.events.DeviceEventWrapper
import app.drivestate.DIContainer
import battery.BatteryInfoReader
import devicestate.RestrictionChecker
import app.service.ForegroundController
import kotlinx.coroutines.cancelChildren
import logging.Logger
import permissions2.UploadStarter
import powersaver.PowerSaverUtil
import java.util.concurrent.ConcurrentLinkedQueue

class DriveServiceClient(private val configuration: TorroRioConfig,
                         private val coroutineInformation: CoroutineInformation,
                         private val deviceSettingsInformation: RestrictionChecker,
                         private val permissionInformation: UploadStarter) : DriveCommandSink {

  private val context = configuration.appContext
  /**
   * Holds commands sent while unbound; they are drained in FIFO order once the connection supplies
   * a handler.
   */
  private val pendingCommands = ConcurrentLinkedQueue<DriveCommand>()
  private var commandHandler: DriveServiceCommandHandler? = null
  /**
   * Set only by the connection callbacks; sendOrQueue reads it to choose between queueing and
   * direct delivery.
   */
  private var bound = false
  private val serviceConnection = object : ServiceConnection {
    override fun onServiceConnected(name: ComponentName, service: IBinder) {
      // The cast holds because the bound component is DriveService in this process, and its onBind
      // returns its LocalBinder.
      val driveService = (service as DriveService.LocalBinder).service
      bound = true
      Logger.log("Connection with DriveService established.")
      // A fresh handler and container are built on every connection, so nothing from a previous
      // binding is reused.
      commandHandler = DriveServiceCommandHandler(
          driveService,
          DIContainer(
              configuration,
              coroutineInformation,
              ForegroundController(driveService, configuration),
              BatteryInfoReader(context),
          )
      )
      if (!pendingCommands.isEmpty()) {
        flushPendingCommands()
      }
    }

    override fun onServiceDisconnected(name: ComponentName) {
      bound = false
      // Cancels the shared scope's running jobs, which stops the handler's pending state machine setup.
      coroutineInformation.coroutineScope.coroutineContext.cancelChildren()
      commandHandler = null
      Logger.log("Disconnected from DriveService")
    }
  }

  init {
    // Binds at construction only when drive detection is enabled; otherwise nothing binds until a
    // send arrives while it is enabled.
    if (isDriveEnabled()) {
      bindDriveService()
    }
  }

  /**
   * If drive detection is enabled AND permissions have been granted AND this isn't a tracking start command
   * AND tracking has been turned off (PowerSaverUtil), then drop the command. While not bound, the command
   * is queued and the service is bound
   */
  private fun sendOrQueue(command: DriveCommand): Boolean {
    val driveEnabled = isDriveEnabled()
    // Example: if drive detection is enabled and tracking is stopped, a TIMER_ALARM command is
    // dropped, but TRACKING_START continues to the bound checks. Commands sent while drive
    // detection is disabled are dropped without being queued.
    return when {
      driveEnabled && PowerSaverUtil.isTrackingStopped(context) &&
          command.commandType != CommandType.TRACKING_START -> {
        Logger.warn("DriveServiceCompanion Request has been made to drive service but tracking is stopped. command= $command")
        false
      }
      driveEnabled && !bound -> {
        Logger.d("DriveService not bound, queueing command: ${command.commandType}")
        pendingCommands.add(command)
        // Every send made while still unbound calls bindService again, and the queue keeps all of
        // those commands.
        bindDriveService()
        false
      }
      driveEnabled && bound -> true
      else -> false
    }
  }

  private fun bindDriveService() {
    val driveServiceIntent = Intent(context, DriveService::class.java)
    context.bindService(driveServiceIntent, serviceConnection, Context.BIND_IMPORTANT)
    // Starting the service as well as binding it keeps the service alive beyond an unbind until
    // stopSelf runs.
    context.startService(driveServiceIntent)
  }

  private fun flushPendingCommands() {
    Logger.log("DriveService bound, flushing queued events")
    while (!pendingCommands.isEmpty()) {
      with (pendingCommands.remove()) {
          Logger.log("Queued command: $this")
          // The non-null assertion holds because this runs only from onServiceConnected, right
          // after the handler is assigned.
          commandHandler!!.enqueue(this)
      }
    }
  }

  override fun sendCommand(commandType: CommandType) {
    val command = DriveServiceCommand.createCommand(commandType, System.currentTimeMillis())
    // This is true only after the connect callback has set bound and created the handler.
    if (sendOrQueue(command)) {
      commandHandler!!.enqueue(command)
    }
  }

  override fun sendDeviceEvent(deviceEvent: DeviceEventWrapper) {
    val command = DriveServiceCommand.createDeviceEventCommand(deviceEvent, System.currentTimeMillis())
    if (sendOrQueue(command)) {
      commandHandler!!.enqueue(command)
    }
  }

  private fun isDriveEnabled(): Boolean {
    // Both checks must pass; a failed restriction check or a missing permission disables binding
    // and causes all sends to be dropped.
    return deviceSettingsInformation.checkRestrictions() && permissionInformation.hasPermission()
  }
}
