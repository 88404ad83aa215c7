/*
 * Sends one queued request per run as a WorkManager coroutine worker. It reads a session token,
 * request id and request type from its input data, loads the stored record by id, decodes the
 * record's JSON payload and posts it. The HTTP status decides success, failure or retry. The
 * record is deleted once the outcome is final, and the outcome is reported to the observer. The
 * companion builds the ongoing notification used when the work runs in the foreground.
 */
package com.cyronia.mileiq.service.v2.network

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import app.callback4.PermissionObserver
import com.cyronia.mileiq.R
import com.cyronia.mileiq.service.v2.transitdata.api.TransitDataRequestBody
import com.squareup.moshi.Moshi
import logging.Logger
import app.requestrecord.RequestDao
import transitdata.TransitDataService

/**
 * Handles the sending of scheduled requests. When a new request is made it is scheduled
 * with this worker, which handles retries.
 *
 * Once the run attempt count exceeds 1000, the work fails instead of being retried.
 */
class RequestWorker(
    context: Context,
    workerParameters: WorkerParameters,
    private val moshi: Moshi,
    private val tdService: TransitDataService,
    private val transitDataAnalytics: PermissionObserver,
    private val requestsDao: RequestDao
) : CoroutineWorker(context, workerParameters) {

    override suspend fun doWork(): Result {
        Logger.info("RequestWorker.doWork: data upload started")
        // runAttemptCount counts earlier attempts, so a count of 1000 still retries, and 1001 or
        // more fails.
        val failedResult = if (runAttemptCount > MAX_TRIES) {
            Logger.warn(
                "RequestWorker.doWork: Work failed, exceeded retries limit"
            )
            Result.failure()
        } else {
            // Below, only whether this value is a Failure matters; this retry value is never
            // returned.
            Result.retry()
        }

        val sessionToken = inputData.getString("SESSION_TOKEN")
        val requestId = inputData.getString("REQUEST_ID")
        val requestType = inputData.getString("REQUEST_TYPE")
        // A missing id gives a null record, which the validation below turns into failure.
        val requestRecord = requestId?.let { requestsDao.getRequest(it) }

        // Validate request
        val result = if (
            failedResult is Result.Failure || sessionToken == null || requestRecord == null
        ) {
            // This branch also covers the over-limit case, so that case deletes the record and
            // reports denial like any other failure.
            Logger.warn("RequestWorker.doWork: Work failed, invalid request data" +
                " sessionToken is null: ${sessionToken == null}," +
                " requestRecord is null: ${requestRecord == null}")
            Result.failure()
        } else {
            // An unknown type throws out of doWork before the record is deleted or anything is
            // reported.
            when (requestType) {
                postTransitDataType -> {
                    // An unreadable payload fails the work right away, leaving the record in place
                    val body =
                        moshi.adapter(TransitDataRequestBody::class.java).fromJson(requestRecord.requestJson)
                            ?: return Result.failure()
                    // requestId cannot be null here, because a non-null requestRecord could only
                    // be loaded through a non-null id.
                    val networkResponse = tdService.postTransitData(
                        body,
                        sessionToken,
                        requestId!!
                    )
                    resultForStatus(networkResponse)
                }
                else -> throw IllegalArgumentException("Unknown request type")
            }
        }

        // On success or failure the record is removed so it is not sent again; on retry it stays
        // so that the next run can reload it by the same id.
        if (requestRecord != null && result !is Result.Retry) {
            requestsDao.delete(requestRecord)
        }

        if (
            requestId != null &&
            requestType == postTransitDataType
        ) {
            // Retries report nothing, so each request is reported only when its outcome is final.
            // The early return for an undecodable payload skips both this step and the delete.
            if (result is Result.Success) {
                transitDataAnalytics.onPermissionGranted(requestId)
            } else if (result is Result.Failure) {
                transitDataAnalytics.onPermissionDenied(requestId)
            }
        }
        return result
    }

    /**
     * For example, 200 gives success, 403 gives failure, and 404 or 500 gives retry.
     */
    private fun resultForStatus(status: Int) = when (status) {
        // Success
        200 -> Result.success()
        // Client errors are not retried
        401, 403, 400 -> {
            Logger.warn("RequestWorker.doWork: Work failed, network response code: $status")
            Result.failure()
        }
        // Any other status is retried
        else -> Result.retry()
    }

    /**
     * Used when the work runs as expedited foreground work. It shows an ongoing data sync
     * notification with id NOTIFICATION_ID.
     */
    override suspend fun getForegroundInfo(): ForegroundInfo {
        return ForegroundInfo(
            NOTIFICATION_ID,
            buildNotification(applicationContext),
        )
    }

    companion object {
        private const val MAX_TRIES = 1000
        private const val NOTIFICATION_ID = 1400

        private fun buildNotification(context: Context): Notification {
            // FLAG_IMMUTABLE is added only on API 26 and above.
            val intentFlags =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                } else {
                    PendingIntent.FLAG_UPDATE_CURRENT
                }
            val notificationIntent = createIntent()
            // FLAG_UPDATE_CURRENT makes a later call with request code 1400 update the existing
            // pending intent instead of creating a second one.
            val pendingIntent = PendingIntent.getActivity(
                context.applicationContext,
                1400,
                notificationIntent,
                intentFlags
            )
            val channelId: String = "com.cyronia.mileiq.CHANNEL_DATA_SYNC"
            // Ongoing with the service category, so the user cannot swipe it away while the work
            // runs.
            return NotificationCompat.Builder(
                context.applicationContext,
                channelId
            )
                .setContentTitle(context.getString(R.string.mileiq))
                .setContentText(context.getString(R.string.notification_data_sync_text))
                .setSmallIcon(R.drawable.icon_notification)
                .setColor(
                    ContextCompat.getColor(
                        context,
                        R.color.mileiq_dark_gray
                    )
                )
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setOngoing(true)
                .setVisibility(-1)
                .setContentIntent(pendingIntent)
                .build()
        }

        private fun createIntent(): Intent {
            // The intent has no target class, only an action, so the system resolves which
            // activity opens. The flags reuse an existing instance of that activity instead of
            // stacking a new one.
            val intent = Intent("com.cyronia.mileiq.ACTION_NOTIFICATION")
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            return intent
        }

        /**
         * This must equal the REQUEST_TYPE string that RequestScheduler writes. A data object's
         * toString is its simple name, so both sides produce "PostTransitData".
         */
        private val postTransitDataType = TransitDataOperation.PostTransitData.toString()
    }
}
