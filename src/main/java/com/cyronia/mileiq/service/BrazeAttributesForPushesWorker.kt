/*
 * Background WorkManager job that makes sure push notification settings exist and keeps a JSON
 * copy of them in local preferences. enqueueSync schedules it under one unique name, only while no
 * local copy exists and only with network connectivity. doWork turns the Bolts task from
 * ApiClient2 into a coroutine result via suspendCoroutine, with the callback running on the UI
 * thread executor. Being logged out cancels the unique work and fails; other errors, non-2xx codes
 * and empty bodies ask WorkManager to retry. If the server has settings, no local copy exists and
 * classification is disabled, default settings are uploaded.
 */
package com.cyronia.mileiq.service

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import bolts.Continuation
import bolts.Task
import app.analytics2.ApiClient2
import app.prefs.PreferenceStore
import com.cyronia.iqauthentication.AuthenticationStatusException
import com.cyronia.iqtypes.RestResult
import com.cyronia.mileiq.torrorio.util.GsonProvider
import com.cyronia.mileiq.service.api.types.PushNotificationResponse
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class BrazeAttributesForPushesWorker(val context: Context, workerParameters: WorkerParameters) : CoroutineWorker(context, workerParameters) {

    suspend override fun doWork(): Result {
        return suspendCoroutine { continuation ->
            ApiClient2.fetchPushNotificationSettings(context).continueWith(
                object : Continuation<RestResult<PushNotificationResponse>, Any?> {
                    override fun then(task: Task<RestResult<PushNotificationResponse>>): Any? {
                        if (task.isFaulted) {
                            if (AuthenticationStatusException.isLoggedOut(task.error)) {
                                // Cancelling the unique work keeps WorkManager from rescheduling
                                // it while the user is logged out.
                                WorkManager.getInstance(context).cancelUniqueWork("BRAZE_ATTRIBUTES_WORK")
                                continuation.resume(Result.failure())
                            } else {
                                continuation.resume(Result.retry())
                            }
                        } else if (200 <= task.result.code && task.result.code < 300) {
                            val settings = task.result.results
                            if (settings != null) {
                                // With a local copy present, the fetched settings overwrite it
                                // only when they compare unequal.
                                val saved = readSettings(context)
                                if (saved != null) {
                                    if (settings != saved) {
                                        saveSettings(settings)
                                    }
                                    continuation.resume(Result.success())
                                } else {
                                    // First run with no local copy: disabled classification
                                    // triggers uploading defaults instead of saving the fetched
                                    // settings.
                                    if (!settings.classification.enabled) {
                                        continuation.resume(postDefaultSettings(context))
                                    } else {
                                        continuation.resume(Result.success())
                                        saveSettings(settings)
                                    }
                                }
                            } else {
                                continuation.resume(Result.retry())
                            }
                        } else {
                            continuation.resume(Result.retry())
                        }
                        return null
                    }
                }, Task.UI_THREAD_EXECUTOR)
        }
    }

    /**
     * Defaults enable per-drive classification and turn off per-day, per-week, feature and promo
     * pushes; they are saved locally only after a 2xx reply to the PUT.
     */
    private fun postDefaultSettings(context: Context): Result {
        val defaultSettings = PushNotificationResponse().apply {
            classification.enabled = true
            classification.perDrive = true
            classification.perDay = false
            classification.perWeek = false
            feature = false
            promo = false
        }

        ApiClient2.getInstance().putPushNotificationSettings(defaultSettings, context).continueWith({
            if (it.isFaulted) {
                if (AuthenticationStatusException.isLoggedOut(it.error)) {
                    Result.failure()
                } else {
                    Result.retry()
                }
            } else if (200 <= it.result.code && it.result.code < 300) {
                saveSettings(defaultSettings)
                Result.success()
            } else {
                Result.retry()
            }
        }, Task.UI_THREAD_EXECUTOR)
        return Result.success()
    }

    private fun saveSettings(settings: PushNotificationResponse) {
        // Stored as Gson JSON under PREF_NOTIFICATION_SETTINGS, the same key readSettings parses.
        PreferenceStore.putString(context, PREF_NOTIFICATION_SETTINGS, GsonProvider.getGson().toJson(settings), false)
    }

    companion object {
        private val PREF_NOTIFICATION_SETTINGS = "PREF_NOTIFICATION_SETTINGS"

        private fun hasSettings(context: Context): Boolean {
            return readSettings(context) != null
        }

        /**
         * Returns early once settings are stored locally; KEEP leaves an already queued job of the
         * same name in place rather than replacing it.
         */
        fun enqueueSync(context: Context) {
            if (hasSettings(context)) return
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            val request = OneTimeWorkRequest.Builder(BrazeAttributesForPushesWorker::class.java).setConstraints(constraints).build()
            WorkManager.getInstance(context).enqueueUniqueWork("BRAZE_ATTRIBUTES_WORK", ExistingWorkPolicy.KEEP, request)
        }

        private fun readSettings(context: Context): PushNotificationResponse? {
            return GsonProvider.getGson().fromJson(PreferenceStore.getString(context, PREF_NOTIFICATION_SETTINGS, null), PushNotificationResponse::class.java)
        }
    }
}
