/*
 * Runs as unique one-time work that needs a network; each enqueue replaces a pending run, and
 * cancel removes it. A run fetches month stats and builds the notification text from the first
 * entry's unclassified count and the free-drive limit. It posts that text unless it matches the
 * text stored at the previous post.
 */
package com.cyronia.mileiq.service.service

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.analytics2.SettingsManager
import app.analytics2.UserManager
import app.prefs.PreferenceStore
import app.remote.RestApi
import app.util.NotificationHelper

/**
 * Fetches the current month's stats and shows the unclassified-drive count notification when its
 * message differs from the last one shown (the work UnclassifiedDriveCountService did as a service).
 */
class FirebaseUnclassifiedDriveCountWorker(context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {

    companion object {
        private const val WORK_NAME = "UNCLASSIFIED_DRIVE_COUNT_WORK"
        private const val PREF_PREVIOUS_MESSAGE = "PREF_PREVIOUS_UNCLASSIFIED_DRIVE_NOTIFICATION_MESSAGE"

        @JvmStatic
        fun enqueueCount(context: Context) {
            val request = OneTimeWorkRequestBuilder<FirebaseUnclassifiedDriveCountWorker>()
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()
            WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request)
        }

        @JvmStatic
        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
        }
    }

    override fun doWork(): Result {
        val context = applicationContext
        // When the user is signed out or drive notifications are off, the run ends as a success,
        // so WorkManager does not retry it.
        if (!UserManager.isLoggedIn(context) || !UserManager.isDriveNotificationsEnabled(context)) {
            return Result.success()
        }
        val previousMessage = PreferenceStore.getString(context, PREF_PREVIOUS_MESSAGE, null)
        // The stats request reads the settings, which no screen may have loaded in this process.
        SettingsManager.getInstance().fetchSettings(context, false, false)
        // Only the stats request is awaited; if it fails or is cancelled, WorkManager is asked to
        // run the work again later.
        val task = RestApi.fetchMonthStats(context, true, false)
        task.waitForCompletion()
        if (task.isFaulted || task.isCancelled) {
            return Result.retry()
        }
        // A null or empty result ends the run with nothing posted.
        val stats = task.result?.firstOrNull() ?: return Result.success()
        val count = stats.unclassifiedDrives
        // canDisplayCount is false once the month exceeds its free drives for this premium state,
        // and the message builder gets that flag along with the count.
        val canDisplayCount = !stats.exceedsFreeDrivesForMonth(UserManager.isPremium(context))
        val message = NotificationHelper.getUnclassifiedDrivesMessage(context, count, canDisplayCount)
        // A null message always goes to the notification helper. A text equal to the stored one is
        // skipped, so a repeat run with unchanged counts posts nothing new.
        if (message == null || message != previousMessage) {
            NotificationHelper.postUnclassifiedDrivesNotification(context, count, message)
            PreferenceStore.putString(context, PREF_PREVIOUS_MESSAGE, message, false)
        }
        return Result.success()
    }
}
