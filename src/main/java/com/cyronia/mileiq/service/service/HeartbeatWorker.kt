/*
 * Runs a periodic background job that, once the network is connected, restores the device id,
 * fetches a batched count and posts a heartbeat carrying that count and the location-permission
 * state. schedule registers the work under one unique name and cancel removes it by that same
 * name. doWork joins the two chained Bolts tasks to the coroutine by resuming it from the final
 * continuation, which runs once for either outcome. A 401 authentication error cancels the whole
 * schedule, so no further heartbeats run until schedule is called again.
 */
package com.cyronia.mileiq.service.service

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.analytics2.ApiClient2
import app.prefs.DeviceId
import app.util.PermissionUtility
import com.cyronia.iqauthentication.AuthenticationStatusException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import java.util.concurrent.TimeUnit
import timber.log.Timber
import bolts.Capture
import bolts.Task

internal class HeartbeatWorker(val context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {

    companion object {
        // Enqueue a job to upload heartbeat to the server
        fun schedule(context: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // The request repeats every 90 minutes, and the connected-network constraint below
            // delays a run until the device is online.
            val heartbeatRequest =
                PeriodicWorkRequestBuilder<HeartbeatWorker>(
                    90, TimeUnit.MINUTES
                )
                    .setConstraints(constraints)
                    .build()

            val workManage = WorkManager.getInstance(context)
            // KEEP means a repeated schedule call leaves an already enqueued request and its
            // timing untouched.
            workManage.enqueueUniquePeriodicWork(
                "HEARTBEAT_WORK",
                ExistingPeriodicWorkPolicy.KEEP,
                heartbeatRequest
            )
        }

        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork("HEARTBEAT_WORK")
            Timber.i("HeartbeatWorker.cancel %s", "HEARTBEAT_WORK")
        }
    }

    override suspend fun doWork(): Result {
        // Permission is read once at the start of the run, so a change during the network calls is
        // not reflected in this heartbeat.
        val hasLocationPermission = PermissionUtility.hasAllLocationPermissions(context)
        // If the device id cannot be restored, the run fails without making any network call.
        if (!DeviceId.restoreId(context))
            return Result.failure()

        return suspendCoroutine { cont ->
            val tdCount = Capture<Long>()
            ApiClient2.getInstance().fetchBatchedTransitCount(context)
                .onSuccessTask { task ->
                    if (task.isFaulted) {
                        Task.forError<Int>(task.error)
                    } else {
                        tdCount.set(task.result)
                        val id = DeviceId.toIdString()
                        // The task returned here yields the response code that the continuation
                        // below reads.
                        ApiClient2.getInstance().postHeartbeat(
                            context,
                            id,
                            hasLocationPermission,
                            task.result!!
                        )
                    }
                }
                .continueWith({ task ->
                    if (!task.isFaulted) {
                        //succeeded
                        val code = task.result
                        Timber.i("Heartbeat posted, code=${task.result} tdCount=${tdCount.get()}")
                        if (code != null) {
                            if (code == 200) {
                                if (tdCount.get() > 0) {
                                    Timber.i("Heartbeat is successful & batched tds =%d", tdCount.get())
                                }
                            }

                        }

                        cont.resume(Result.success())
                    } else {
                        //failed
                        val ex = task.error
                        // Only a 401 carried by AuthenticationStatusException stops future runs;
                        // any other error fails just this run and leaves the periodic schedule in
                        // place.
                        if ((ex is AuthenticationStatusException) && ex.statusCode == 401) {
                            Timber.e(task.error, "Heartbeat failed with 401")

                            cancel(context)
                        }
                        Timber.e(task.error, "Heartbeat failed")

                        cont.resume(Result.failure())
                    }

                    // continueWith needs a return value, but the worker's outcome is passed only
                    // through cont.
                    null
                }, Task.BACKGROUND_EXECUTOR)
        }

    }
}
