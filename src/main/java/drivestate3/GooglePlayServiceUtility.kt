/*
 * Checks Google Play services availability once per instance, at construction. When the service is
 * missing, outdated or disabled, it publishes an ErrorReport through the configuration listeners;
 * other outcomes are only logged. It also builds broadcast PendingIntents aimed at a given
 * receiver class. It waits on Play services tasks inside a coroutine so callers are not blocked,
 * and logs a warning when a task fails.
 */
package drivestate3

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.cyronia.mileiq.torrorio.util.CoroutineInformation
import device.TorroRioConfig
import app.event.ErrorReport
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.launch
import logging.Logger2

class GooglePlayServiceUtility(
    private val configuration: TorroRioConfig,
    private val coroutineInformation: CoroutineInformation
) {

    /**
     * Runs during construction, so creating an instance can already publish an error report to
     * listeners.
     */
    init {
        checkGooglePlayServices()
    }

    private fun checkGooglePlayServices() {
        val api = GoogleApiAvailability.getInstance()

        val code = api.isGooglePlayServicesAvailable(configuration.appContext)
        Logger2.info("DriveStateAdministrator isGooglePlayServicesAvailable code=%d", code)
        // Codes not listed here are only recorded by the log line above.
        when (code) {
            ConnectionResult.SUCCESS -> Logger2.info("GoogleApiAvailability: Available")
            ConnectionResult.SERVICE_MISSING,
            ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED,
            ConnectionResult.SERVICE_DISABLED -> {
                val report = ErrorReport()
                // The raw code goes into the report so listeners can tell the three failing states
                // apart.
                report.code = code
                configuration.listeners.publish(report)
            }

            ConnectionResult.SERVICE_INVALID -> Logger2.info("GoogleApiAvailability: Invalid")
            ConnectionResult.SERVICE_UPDATING -> Logger2.info("GoogleApiAvailability: Updating")
        }
    }

    @SuppressLint("WrongConstant")
    fun createPendingBroadcast(
        context: Context, receiverClass: Class<*>, requestCode: Int,
        intentAction: String = "com.cyronia.mileiq.drive.ACTION_PROCESS_UPDATES"
    ): PendingIntent {
        // From Android 12 (API 31) a PendingIntent must state its mutability, so FLAG_MUTABLE is
        // added there; FLAG_UPDATE_CURRENT makes a matching existing intent with the same request
        // code take the new intent's extras.
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        } else PendingIntent.FLAG_UPDATE_CURRENT
        val intent = Intent(context, receiverClass)
        intent.action = intentAction
        return PendingIntent.getBroadcast(context, requestCode, intent, flag)
    }

    fun waitForTaskCompletion(task: Task<Void>, action: String) {
        coroutineInformation.coroutineScope.launch(coroutineInformation.dispatcher) {
            // Stays false on either caught exception, so both of those paths end in the warning
            // below.
            var result = false

            try {
                Tasks.await(task)
                result = task.isSuccessful
                Logger2.debug("Task :" + action + " result =" + result)
            } catch (e: ExecutionException) {
                Logger2.info("GooglePlayService Task with action: $action was aborted before await call. ${e.cause}")
            } catch (e: InterruptedException) {
                Logger2.info("GooglePlayService Task interrupted in thread: ${Thread.currentThread().name}. Exception caught and returning gracefully.")
            }

            if (!result) {
                Logger2.warn("GooglePlayService action=%s failed", action)
            }
        }
    }
}
