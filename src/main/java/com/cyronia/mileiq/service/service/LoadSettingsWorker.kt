/*
 * Refreshes settings in a one-time background job, but only when the settings manager's own
 * refresh check allows it. enqueue stamps the request with its scheduling time and whether it came
 * from the foreground, then replaces any pending request under the same unique name. doWork reads
 * both values back and fetches the settings. On one of the three recognised sources, it asks
 * UploadLogsWorker whether a remote log upload is due and posts a SettingsUpdatedEvent. The Bolts
 * task result becomes the worker's Result when the coroutine is resumed from the single
 * continuation.
 */
package com.cyronia.mileiq.service.service

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.analytics2.SettingsManager
import app.analytics2.UserManager
import com.cyronia.mileiq.service.events.SettingsUpdatedEvent
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import timber.log.Timber
import bolts.Task

/**
 * Worker to refresh settings in the background.
 */
internal class LoadSettingsWorker(private val context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {

    companion object {
        fun enqueue(context: Context, fromForeground: Boolean)
        {
            // When the manager reports no refresh is needed, nothing is enqueued and any earlier
            // pending request is left as it is.
            if(!SettingsManager.getInstance().shouldRefreshSettings(context, fromForeground))
                return

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // The timestamp is required: doWork fails any run whose input has no positive value
            // under this key.
            val data = Data.Builder()
                .putLong("EXTRA_JOB_SCHEDULED_TIME", Date().time)
                .putBoolean("EXTRA_JOB_SCHEDULED_FROM_FOREGROUND", fromForeground)
                .build()

            val loadSettingRequest = OneTimeWorkRequestBuilder<LoadSettingsWorker>()
                .setInputData(data)
                .setConstraints(constraints)
                .addTag("LOAD_SETTINGS_TAG")
                .build()

            val workManage = WorkManager.getInstance(context)
            // REPLACE cancels a still-pending request, so only the newest timestamp and foreground
            // flag reach doWork.
            workManage.enqueueUniqueWork(
                "LOAD_SETTINGS_WORK",
                ExistingWorkPolicy.REPLACE,
                loadSettingRequest
            )
        }
    }

    override suspend fun doWork(): Result {
        // A default of 0 marks missing input; for example, a request built without this key fails
        // below before any fetch.
        val time = inputData.getLong("EXTRA_JOB_SCHEDULED_TIME", 0)
        if (time > 0) {
            val d = Date(time)
            Timber.i(
                "LoadSettingsJobService.onStartJob: job %s scheduled at %s",
                "LOAD_SETTINGS_TAG",
                d)
        } else {
            Timber.i(
                "LoadSettingsJobService.onStartJob missing timestamp! %s",
                "LOAD_SETTINGS_TAG")
            return Result.failure()
        }

        // A missing flag is treated as a background request.
        val fromForeground = inputData.getBoolean("EXTRA_JOB_SCHEDULED_FROM_FOREGROUND", false)

        return suspendCoroutine { cont ->
            SettingsManager.getInstance().fetchSettings(applicationContext, true, fromForeground)
                .continueWith({ task ->
                    if (!task.isFaulted) {
                        val source = task.result
                        // Any of the three listed sources leads to the log-upload check and the
                        // event; a result outside them still reports success but skips both.
                        if (source == SettingsManager.SettingsSource.FROM_SERVER || source == SettingsManager.SettingsSource.FROM_PREFERENCES || source == SettingsManager.SettingsSource.DEFAULTS) {
                            // UploadLogsWorker compares this remote request time against its
                            // stored date to decide whether to upload now.
                            UploadLogsWorker.scheduleIfRemoteRequested(
                                applicationContext,
                                SettingsManager.getInstance().getRemoteLogRequestTime()
                            )
                            // The event is posted only after the log check, so subscribers run
                            // after any upload has been scheduled.
                            UserManager.getEventBus().post(SettingsUpdatedEvent())
                            Timber.d("loadSettings: completed=%s", task.result.toString())
                        }
                        //job done, regardless of how we got the settings
                        cont.resume(Result.success())
                    } else if (task.isFaulted) {
                        // A failed fetch returns failure rather than retry, so this request is not
                        // rerun and a new enqueue call is needed.
                        Timber.e(task.error, "loadSettings: faulted")

                        cont.resume(Result.failure())
                    }

                    // The Bolts continuation must return a value; the worker's outcome goes only
                    // through cont.
                    null
                }, Task.BACKGROUND_EXECUTOR)
        }
    }
}
