/*
 * Starts and stops drive detection by setting facility flags and sending commands to a drive
 * service client that is built on demand. Construction applies the number format, re-enables
 * detection if needed, publishes a start signal and, when detection is active, binds the client.
 * Every command path binds first if no client exists yet. After that the same client is kept in
 * this engine and also shared through ServiceHolder.
 */
package device

import android.content.Context
import com.cyronia.mileiq.torrorio.internal.IQAlarmReceiver
import com.cyronia.mileiq.torrorio.service.DriveCommandSink
import com.cyronia.mileiq.torrorio.service.DriveServiceCommand
import com.cyronia.mileiq.torrorio.service.DriveServiceClient
import com.cyronia.mileiq.torrorio.util.CoroutineInformation
import devicestate.RestrictionChecker
import app.event.StartSignal
import torrorio.events.LocationFix
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import torrorio.location.LocationSettingsChecker
import logging.Logger2
import org.json.JSONObject
import permissions.PermissionChecker
import permissions2.UploadStarter
import app.power.PowerStatus
import powersaver.PowerSaverUtil
import app.service.ServiceHolder

class TorroRioEngine internal constructor(private val configuration: TorroRioConfig) {

    /**
     * Null until ensureServiceBound first runs; nothing shown sets it back to null.
     */
    private var service: DriveCommandSink? = null

    init {
        val context = configuration.appContext

        // Applied first, before the start signal is published.
        LocationFix.setFormat(configuration.valueFormat)

        ensureDetectionEnabled(configuration, context)

        configuration.listeners.publish(StartSignal())

        // With detection active, enabling is skipped only when tracking is stopped and the alarm
        // is already registered; for example, stopped with no alarm still enables.
        if (isTorroRioActive(context)) {
            if (!configuration.facilities.isStopped(context) ||
                !configuration.facilities.hasAlarm(context, IQAlarmReceiver::class.java)
            )
                configuration.facilities.setEnabled(context, true)

            ensureServiceBound()
        }
    }

    private fun ensureServiceBound() {
        if (service == null) {

            val context = configuration.appContext
            // The client gets its own IO scope on a SupervisorJob, so one failed child coroutine
            // does not cancel its siblings. Default is passed as a second dispatcher.
            val service = DriveServiceClient(
                configuration,
                CoroutineInformation(CoroutineScope(SupervisorJob() + Dispatchers.IO), Dispatchers.Default),
                RestrictionChecker(configuration, PowerStatus(context), LocationSettingsChecker(context)),
                UploadStarter(
                    configuration,
                    PermissionChecker(context)
                )
            )

            this.service = service

            // Also stored in the ServiceHolder global so code outside this engine reaches the same
            // client.
            ServiceHolder.service = service
        }
    }

    private fun ensureDetectionEnabled(
        configuration: TorroRioConfig,
        context: Context
    ) {
        // While detection is active, re-enable it unless it is stopped and the alarm is already set
        if (isTorroRioActive(context)) {
            val manualTrackingStopped: Boolean =
                configuration.facilities.isStopped(context)
            val scheduleAlarmActive =
                configuration.facilities.hasAlarm(context, IQAlarmReceiver::class.java)

            // Worked cases: not stopped means enable; stopped with no alarm means enable; stopped
            // with the alarm set means leave it as it is.
            if (!manualTrackingStopped || !scheduleAlarmActive)
                configuration.facilities.setEnabled(context, true)
        }
    }

    fun onDeviceRebooted(context: Context) {
        // Binds first because an engine built while detection was inactive has no client yet.
        ensureServiceBound()

        service?.sendCommand(DriveServiceCommand.CommandType.REBOOTED)
    }

    /**
     * Start Drive Detection.
     *
     * If Drive Detection is already active, this call has no effect.
     *
     * @param context application context
     */
    fun startTracking(context: Context) {
        // If detection is not active, then start detecting.

        if (isTorroRioActive(context)) {
            Logger2.log("startTracking called but drive detection is already active")
            return
        }

        // The enabled flag is set before the client is bound and told to start.
        configuration.facilities.setEnabled(context, true)

        ensureServiceBound()

        service?.sendCommand(DriveServiceCommand.CommandType.TRACKING_START)
    }

    /**
     * Stop drive detection.
     *
     * If tracking is already stopped, this call has no effect.
     *
     * @param context application context
     */
    fun stopTracking(context: Context) {
        // If detection is active, then stop detecting.
        if (PowerSaverUtil.isTrackingStopped(context)) {
            Logger2.log("stopTracking called but drive detection is already stopped")
            return
        }

        // Stopping sends only the TRACKING_STOP command; no facility flag is changed here.
        ensureServiceBound()

        service?.sendCommand(DriveServiceCommand.CommandType.TRACKING_STOP)
    }

    /**
     * @return true if drive detection is active.
     */
    fun isTorroRioActive(context: Context): Boolean {
        // stopTracking guards on isTrackingStopped, not on this check, so the two guards read
        // different state.
        return PowerSaverUtil.isDetectionActive(context)
    }

    /**
     * @return true if tracking is stopped.
     */
    fun isTrackingStopped(context: Context): Boolean {
        return PowerSaverUtil.isTrackingStopped(context)
    }

    fun uploadEvent(json: JSONObject?) {
        // A null payload is ignored; otherwise the JSON goes to the drive settings manager as
        // remote overrides.
        if (json == null)
            return

        configuration.driveSettingsManager.applyRemoteOverrides(json)
    }
}
