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
import timber.log.Timber as a_2
import bolts.Capture as f_2
import bolts.Task as i_2

internal class HeartbeatWorker(val context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {

    companion object {
        // Enqueue a job to upload heartbeat to the server
        fun schedule(context: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val heartbeatRequest =
                PeriodicWorkRequestBuilder<HeartbeatWorker>(
                    90, TimeUnit.MINUTES
                )
                    .setConstraints(constraints)
                    .build()

            val workManage = WorkManager.getInstance(context)
            // KEEP leaves an already enqueued heartbeat and its timing untouched, so calling
            // schedule repeatedly does not reset the 90 minute period.
            workManage.enqueueUniquePeriodicWork(
                "HEARTBEAT_WORK",
                ExistingPeriodicWorkPolicy.KEEP,
                heartbeatRequest
            )
        }

        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork("HEARTBEAT_WORK")
            a_2.a.k("HeartbeatWorker.cancel %s", "HEARTBEAT_WORK")
        }
    }

    override suspend fun doWork(): Result {
        // The permission is read before the network calls so the heartbeat reports the state at
        // the start of this run.
        val hasLocationPermission = PermissionUtility.hasAllLocationPermissions(context)
        // Without a restored device id there is nothing to post under, so the run fails at once.
        if (!DeviceId.restoreId(context))
            return Result.failure()

        // suspendCoroutine resumes exactly once, in the final callback, so every branch there must
        // call resume or the worker never finishes.
        return suspendCoroutine { cont ->
            val tdCount = f_2<Long>()
            ApiClient2.getInstance().fetchBatchedTransitCount(context)
                .n { task ->
                    if (task.y()) {
                        i_2.r(task.t())
                    } else {
                        // The transit count is kept so the final callback can log it after the
                        // heartbeat task has replaced the result.
                        tdCount.b(task.u())
                        val id = DeviceId.toIdString()
                        ApiClient2.getInstance().postHeartbeat(
                            context,
                            id,
                            hasLocationPermission,
                            task.u()!!
                        )
                    }
                }
                .l({ task ->
                    if (!task.y()) {
                        //succeeded
                        val code = task.u()
                        a_2.a.k("Heartbeat posted, code=${task.u()} tdCount=${tdCount.a()}")
                        if (code != null) {
                            if (code == 200) {
                                if (tdCount.a() > 0) {
                                    a_2.a.k("Heartbeat is successful & batched tds =%d", tdCount.a())
                                }
                            }

                        }

                        // Any completed post counts as success, whatever the response code; only
                        // the log line depends on code 200.
                        cont.resume(Result.success())
                    } else {
                        //failed
                        val ex = task.t()
                        // A 401 cancels the periodic work entirely, so heartbeats stop until
                        // schedule is called again.
                        if ((ex is AuthenticationStatusException) && ex.statusCode == 401) {
                            a_2.a.f(task.t(), "Heartbeat failed with 401")

                            cancel(context)
                        }
                        a_2.a.f(task.t(), "Heartbeat failed")

                        cont.resume(Result.failure())
                    }

                    null
                }, i_2.i)
        }

    }
}
