package com.cyronia.mileiq.service.v2.network

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import com.cyronia.mileiq.service.v2.transitdata.api.TransitDataRequestBody
import com.squareup.moshi.Moshi
import javax.inject.Inject
import javax.inject.Singleton
import app.requestrecord.RequestBody2
import app.requestrecord.RequestDao
import app.requestrecord.RequestRecord

/**
 * Schedules requests. Each request is saved to the requests database and then sent by
 * [RequestWorker].
 */
@Singleton
class RequestScheduler @Inject constructor(
    private val moshi: Moshi,
    private val requestsDao: RequestDao,
) {
    /**
     * Schedules the specified [body] to be saved as a [RequestRecord], and then for the [RequestWorker] to
     * eventually send the [body].
     */
    suspend fun <T : RequestBody2> schedule(
        context: Context,
        sessionToken: String,
        body: T,
        requestId: String
    ) {
        // Only TransitDataRequestBody is accepted. Any other body throws before anything is stored
        // or enqueued.
        val (payload, operation) = when (body) {
            is TransitDataRequestBody -> {
                moshi.adapter(TransitDataRequestBody::class.java).toJson(body) to TransitDataOperation.PostTransitData
            }
            else -> throw IllegalArgumentException("Unknown request body type")
        }
        // The record is inserted before enqueueing, so the worker can find it by REQUEST_ID when
        // it runs.
        requestsDao.insert(RequestRecord(requestId, payload))
        // These keys must match the ones RequestWorker reads from its input data.
        val workInputConfig = Data.Builder()
            .putString("SESSION_TOKEN", sessionToken)
            .putString("REQUEST_TYPE", operation.toString())
            .putString("REQUEST_ID", requestId)
            .build()
        // Each call gets its own builder from WORK_REQUEST, so input data is never shared.
        val workRequest = WORK_REQUEST
            .setInputData(workInputConfig)
            .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            .build()
        WorkManager.getInstance(context)
            .enqueue(workRequest)
    }

    companion object {

        /**
         * The work waits until a network connection is available.
         */
        private val CONSTRAINTS = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        private val WORK_REQUEST get() = OneTimeWorkRequest.Builder(RequestWorker::class.java)
            .setConstraints(CONSTRAINTS)
            .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            .addTag("NETWORK_REQUEST")
    }
}
