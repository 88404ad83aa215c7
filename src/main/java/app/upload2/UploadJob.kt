/*
 * Runs background uploads for one queue. onRunJob converts Job.Params into UploadJobParams, and
 * runUploadJob waits for UploadDataManager to be initialized and admits one run per queue name in
 * the process. runUploads then drains the queue record by record through UploadProcessor. The
 * companion's runningQueues map is shared by every instance, and the finally block in runUploads
 * releases the queue name again. Inside runUploads, every outcome except an emptied queue returns
 * RESCHEDULE.
 */
package app.upload2

import android.content.Context
import android.database.SQLException
import app.upload.UploadDatabase
import app.upload.UploadStringData
import com.evernote.android.job.Job
import logging.Logger2
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

class UploadJob(private val appContext: Context) : Job() {

    /**
     * Holds the Job.Params fields that the run needs, so runUploadJob can also be called without
     * params built by the scheduler.
     */
    class UploadJobParams(
            val scheduledAt: Long,
            val queue: String,
            val lastRun: Long,
            val failureCount: Int,
            val isUnitTesting: Boolean)
    {
        override fun equals(other: Any?): Boolean {
            return when {
                this === other -> true

                other !is UploadJobParams -> false

                scheduledAt != other.scheduledAt -> false

                queue != other.queue -> false

                lastRun != other.lastRun -> false

                failureCount != other.failureCount -> false

                isUnitTesting != other.isUnitTesting -> false

                else -> true
            }
        }

        override fun hashCode(): Int {
            var result = scheduledAt.hashCode()
            result = 31 * result + queue.hashCode()
            result = 31 * result + lastRun.hashCode()
            result = 31 * result + failureCount
            result = 31 * result + if (isUnitTesting) 1 else 0
            return result
        }

        override fun toString(): String {
            return "UploadJobParams(scheduledAt=$scheduledAt, queue=$queue, lastRun=$lastRun, failureCount=$failureCount, isUnitTesting=$isUnitTesting)"
        }

        companion object {
            fun fromJobParams(params: Job.Params?): UploadJobParams {
                // Null params give queue "default", zero times and failures, and isUnitTesting
                // true; fromJobParams derives isUnitTesting only from that null check.
                val queue = if (params == null) "default" else queueNameFromTag(params.tag)
                return UploadJobParams(
                        params?.scheduledAt ?: 0L,
                        queue,
                        params?.lastRun ?: 0,
                        params?.failureCount ?: 0,
                        null == params
                )
            }
        }
    }

    private fun logJobState(params: UploadJobParams, label: String) {
        val job = if (params.isUnitTesting) "" else toString()
        Logger2.info(
                "UploadJob.$label=: job=%s scheduled=%s lastRun=%s failures=%d",
                job,
                Date(params.scheduledAt),
                Date(params.lastRun),
                params.failureCount
        )
    }


    fun getOldestData(queue: String, db: UploadDatabase): UploadStringData? {
        // This check runs on every read, so a run with no save callback set fails here; runUploads
        // catches the exception and returns RESCHEDULE.
        if (UploadDataManager.saveCallback == null) {
            throw IllegalStateException("UploadDataManager.saveCallback null -> onApplicationCreated not called!")
        }
        try {
            Logger2.verbose("UploadDataManager.uploadData getOldestData")
            return db.getOldestData(queue)
        } catch (ex: SQLException) {
            throw ex
        }
    }

    private fun runUploads(params: UploadJobParams, queue: String): Job.Result {
        try {
            val db = UploadDatabase(appContext)
            val processor = UploadProcessor()

            logJobState(params, "onStart($queue)")
            var shouldContinue = true
            var jobResult: Job.Result = Job.Result.RESCHEDULE

            // Each pass takes the current oldest record. SUCCESS and FAILED delete it inside
            // processRecord, so the next pass reaches another record, while FAILED_WITH_RETRY ends
            // the run.
            while (shouldContinue) {

                val data = getOldestData(queue, db)

                if (null == data) {
                    jobResult = Job.Result.SUCCESS
                    shouldContinue = false
                } else {
                    // The count is read before this record is processed or removed, and is
                    // reported as QueueLength.
                    val count = db.countData(queue)

                    val reporter = UploadTelemetryReporter(data, count.toLong(), UploadDataManager.telemetryProvider)
                    val result = processor.processRecord(appContext, data, db, reporter)

                    when (result.status) {
                        UploadResultStatus.FAILED_WITH_RETRY -> {
                            jobResult = Job.Result.RESCHEDULE
                            shouldContinue = false
                        }
                        else -> {
                            // keep going as long as there is work and we're not canceled!
                            if (isCanceled) {
                                // If we are canceled, bail.
                                shouldContinue = false
                                // Cancellation is only seen after a record finishes; returning
                                // RESCHEDULE leaves the remaining records to a later run.
                                jobResult = Job.Result.RESCHEDULE
                            }
                        }
                    }
                }
            }
            return jobResult

        } catch (t: Exception) {
            // Any exception, such as one from getOldestData, is logged and falls through to the
            // RESCHEDULE below after the finally block releases the queue.
            Logger2.error(t, "UploadJob.onRunJob($queue)")
        } finally {
            // Allow this queue to be run again.
            runningQueues.remove(queue)

            Logger2.verbose("UploadJob.onRunJob($queue) finished")
        }
        return Job.Result.RESCHEDULE
    }

    fun runUploadJob(params: UploadJobParams): Job.Result {
        val queue = params.queue

        // If the job was scheduled too early to run, bail.
        if (!UploadDataManager.isInitialized) {
            Logger2.info("UploadJob.onRunJob: not initialized, rescheduling")
            // An uninitialized manager is treated as a run that started too early, not as a
            // failure.
            return Job.Result.RESCHEDULE
        }

        // putIfAbsent is atomic and returns null only to the caller that inserted the key. So if a
        // second run of, say, "default" arrives while one is draining, it takes the else branch.
        return if (runningQueues.putIfAbsent(queue, true) == null)
            runUploads(params, queue)
        else {
            Logger2.verbose("UploadJob.onRunJob($queue) job already running")
            // This returns SUCCESS rather than RESCHEDULE because the run in progress keeps
            // draining this queue.
            Job.Result.SUCCESS
        }
    }

    override fun onCancel() {
        logJobState(UploadJobParams.fromJobParams(params), "onCancel")
    }

    companion object {
        /**
         * A present key means a run of that queue is in progress in this process.
         */
        private val runningQueues = ConcurrentHashMap<String, Boolean>()
    }

    override fun onRunJob(params: Job.Params): Job.Result {
        return runUploadJob(UploadJobParams.fromJobParams(params))
    }
}
