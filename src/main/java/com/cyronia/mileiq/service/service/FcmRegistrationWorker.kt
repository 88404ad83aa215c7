/*
 * Keeps the backend's push token in step with the latest token the messaging service gave the app,
 * using one worker started three ways: a new token, an app-start check and a daily check. Two
 * preferences carry state between runs: the latest token received and the token the backend last
 * accepted. Each run sends only when the two differ.
 */
package com.cyronia.mileiq.service.service

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.analytics2.AnalyticsCoreManager
import app.analytics2.UserManager
import app.prefs.PreferenceStore
import logging.Logger2
import java.util.concurrent.TimeUnit

/**
 * Registers the push token with the backend for a signed-in user (the work
 * FcmRegistrationJobIntentService did as a service): only a non-empty token that differs from the
 * one registered last is sent; it is stored as registered once the backend took it, so a failed
 * or skipped run leaves it to the next one.
 */
class FcmRegistrationWorker(context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {

    companion object {
        private const val WORK_NAME = "FCM_REGISTRATION_WORK"
        private const val PERIODIC_WORK_NAME = "FCM_REGISTRATION_PERIODIC_WORK"
        private const val KEY_TOKEN = "token"
        private const val PREF_REGISTERED_TOKEN = "PROPERTY_GCM_REG_ID2"
        private const val PREF_RECEIVED_TOKEN = "PROPERTY_FCM_RECEIVED_TOKEN"

        private val networkConstraint: Constraints
            get() = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

        /** A new token from the messaging service: kept as the latest one and registered. */
        @JvmStatic
        fun enqueueToken(token: String, context: Context) {
            // Stored before the work is queued, so runs without input data, such as the app-start
            // and daily checks, still send this token.
            PreferenceStore.putString(context, PREF_RECEIVED_TOKEN, token, false)
            val request = OneTimeWorkRequestBuilder<FcmRegistrationWorker>()
                .setConstraints(networkConstraint)
                .setInputData(workDataOf(KEY_TOKEN to token))
                .build()
            // REPLACE cancels a pending run that carries an older token, so a burst of new tokens
            // ends in one run for the newest.
            WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request)
        }

        /** Registers the latest token if it is not registered yet (at app start). */
        @JvmStatic
        fun enqueueRegistration(context: Context) {
            val request = OneTimeWorkRequestBuilder<FcmRegistrationWorker>()
                .setConstraints(networkConstraint)
                .build()
            // KEEP leaves a pending run alone, so an app start never cancels a run a fresh token
            // queued under the same WORK_NAME.
            WorkManager.getInstance(context).enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.KEEP, request)
        }

        /** Checks once a day that the latest token is registered. */
        @JvmStatic
        fun schedule(context: Context) {
            val request = PeriodicWorkRequestBuilder<FcmRegistrationWorker>(1, TimeUnit.DAYS)
                .setConstraints(networkConstraint)
                .build()
            // KEEP keeps the existing daily schedule, so calling this at every start does not push
            // the next run further out.
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(PERIODIC_WORK_NAME, ExistingPeriodicWorkPolicy.KEEP, request)
        }
    }

    override fun doWork(): Result {
        val context = applicationContext
        if (!UserManager.isLoggedIn(context)) {
            Logger2.info("FcmRegistrationWorker: user not logged in")
            // Returning success rather than retry ends this run, and the received token stays
            // stored for a later run once the user is signed in.
            return Result.success()
        }
        val token = inputData.getString(KEY_TOKEN)
            ?: PreferenceStore.getString(context, PREF_RECEIVED_TOKEN, null)
        val registered = PreferenceStore.getString(context, PREF_REGISTERED_TOKEN, "")
        // The registered token defaults to "", so the first run sends any non-empty token. An
        // empty or missing token is skipped, and a token equal to the registered one needs
        // nothing.
        if (token.isNullOrEmpty() || token == registered) {
            return Result.success()
        }
        val userManager = UserManager.getInstance()
        userManager.setPushToken(token)
        val task = userManager.putDevice(context)
        // Worker runs off the main thread, so blocking here is allowed, and the outcome must be
        // known before choosing between retry and success.
        task.waitForCompletion()
        if (task.isFaulted || task.isCancelled) {
            Logger2.warn(task.error, "FcmRegistrationWorker: token not registered")
            // Nothing is stored as registered on failure, so the retried run sends the same token
            // again.
            return Result.retry()
        }
        AnalyticsCoreManager.getInstance().setPushRegistrationId(token)
        // Stored last, only after the backend accepted the token. With registered A and received
        // B, one run sends B; the next run finds B equal to B and stops.
        PreferenceStore.putString(context, PREF_REGISTERED_TOKEN, token, false)
        return Result.success()
    }
}
