package app.upload2

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import app.upload.UploadDatabase
import app.upload.UploadStringData
import bolts.Task
import torrorio.callback.UploadSaveCallback
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import errors.ErrorReporter
import logging.Logger2
import params.ResultCallback
import upload.UploadDataType
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Facade for managing asynchronous data uploads.
 *
 * Data is initially written to a SQLite container, and uploaded from there.
 *
 * Call initialize to get everything set up properly. When one of the uploadDataToQueue()
 * methods is called, the data is written to SQLite. Uploads to the server are then started.
 *
 * If the server upload failed, it is rescheduled based on the internal retry rules.
 * Once data has been uploaded properly, it is deleted from the SQLite container.
 *
 * In general uploads should be happening asynchronously in the background.
 * However, there are use cases where we'd like to trigger the uploads and wait for them to
 * finish, such as "complete registration". Use the callback of the uploadDataToQueue() methods
 * to wait for a standard upload to finish.
 *
 */
object UploadDataManager {

    var saveCallback: UploadSaveCallback? = null
        private set

    private var executor: Executor? = null

    private val uploadEnabled = AtomicBoolean()

    private val initialized = AtomicBoolean()

    lateinit var telemetryProvider: ResultCallback

    /**
     * Track whether we are in active use to reduce the load when background uploading
     *
     * Call onAppLaunch and onAppStopped at the start and end of each activity
     * @see [Application.ActivityLifecycleCallbacks]
     */
    private val activeActivityCount = AtomicInteger()

    /**
     * Every flag starts cleared, so nothing uploads until addUploadJobCreator enables it.
     */
    init {
        resetState()
    }

    /**
     * Initialize the Uploaded data manager with a variety of parameters
     *
     * @param saveCallback to call when an object needs to be saved to the server
     * @param executor to run service calls upon
     */
    fun initialize(
        saveCallback: UploadSaveCallback,
        executor: Executor?,
        telemetryProvider: ResultCallback) {
        this.saveCallback = saveCallback
        this.executor = executor
        this.telemetryProvider = telemetryProvider

        // Reads the lateinit telemetry provider back
        this.telemetryProvider

        initialized.set(true)
    }

    val isInitialized: Boolean
        get() = initialized.get()

    /** For Java callers and those that hold the manager as a value. */
    @JvmStatic
    fun getInstance(): UploadDataManager = this

        /**
     * Start an asynchronous upload of an item
     *
     * @param uploadData to upload
     * @param queue name
     */
    private fun uploadData(
            context: Context,
            uploadData: UploadDataType,
            queue: String): Task<Void> {

        if (!isUploadEnabled(context)) {
            Logger2.info("UploadDataManager.uploadData: upload is not enabled!")
            return Task.forError(IllegalStateException("upload disabled"))

        }
        Logger2.info("UploadDataManager.uploadData")

        val appContext = context.applicationContext
        // Incomplete data is not stored or uploaded, but the task still succeeds with a null
        // result.
        return (if (uploadData.isComplete) {
            Task.call({
                val db = UploadDatabase(appContext)
                val dbData = UploadStringData(uploadData.toJson2(), queue)
                // A failed insert is reported and fails the task. The upload is still started, so
                // the queue drains whatever it already holds.
                val inserted = db.insertData(dbData)
                if (!inserted) {
                    val er = ErrorReporter.create("SQLite", "${uploadData.dataType} upload write", RuntimeException("upload write"), 3600)
                    Logger2.reportError(er)
                }
                UploadDataManager.startUpload(appContext, queue)
                if (!inserted) throw RuntimeException("upload write")
                null
            }, getExecutor())
        } else {
            Task.forResult(null)
        })
    }

    private fun getExecutor(): Executor {
        val executor = this.executor
        if (executor == null) {
            Logger2.warn("UploadDataManager: executor is null -> onApplicationCreated not called!")
        }
        // Without an executor, the work falls back to the Task executor instead of failing.
        return executor ?: Task.BACKGROUND_EXECUTOR
    }

    private fun isUploadEnabled(context: Context): Boolean {
        return uploadEnabled.get()
    }

    /**
     * Reset all internal state
     */
    private fun resetState() {
        uploadEnabled.set(false)
        initialized.set(false)
        activeActivityCount.set(0)

        executor = null
        saveCallback = null
    }

    internal fun onAppLaunch(context: Context) {
        // Only the first started activity triggers a full scan of all queues. Later activities
        // only raise the count.
        if (activeActivityCount.getAndIncrement() == 0) {
            // We have just come to the foreground.
            // Start uploading all queues
            Logger2.info("UploadDataManager.startUploadOnAppLaunch")
            scheduleUpload(context, "ALL_QUEUES", 100, 5000)
        }
    }

    internal fun onAppStopped(context: Context) {
        activeActivityCount.decrementAndGet()
    }

    /**
     * Register the upload job creator so this job can be run.
     * If this isn't called, the job can not be initialized and the queues will never be uploaded.
     */
    fun addUploadJobCreator(context: Context) {
        // uploadEnabled doubles as the guard that the job creator is registered only once. Every
        // upload entry point checks it.
        if (!UploadDataManager.uploadEnabled.get()) {
            Logger2.info("addUploadJobCreator")
            JobManager.create(context)
                    .addJobCreator(UploadJobCreator(context))
            UploadDataManager.uploadEnabled.set(true)
        } else {
            Logger2.warn("UploadDataManager.addUploadJobCreator called twice")
        }
    }

    /**
     * Kick off a background upload of a queue.
     *
     * @param context The context of the application.
     */
    internal fun startUpload(context: Context, queue: String = "default") {
        if (!isUploadEnabled(context)) {
            Logger2.info("UploadDataManager.startUpload: upload is not enabled!")
            return
        }
        Logger2.info("UploadDataManager.startUpload")
        // In the foreground the job runs within 1 to 1000 ms. In the background the window widens
        // to 5 to 60000 ms to reduce load.
        if (activeActivityCount.get() > 0) {
            // We are in the app.
            scheduleUpload(context, queue, 1, 1000)
        } else {
            // We are in the background.
            scheduleUpload(context, queue, 5, 60000)
        }
    }

    fun startDefaultUpload(context: Context) {
        this.startUpload(context)
    }

    /**
     * Start an asynchronous upload of an item
     *
     * @param uploadData to upload
     * @param callback interface to call when result is done
     */
    fun uploadDataToDefaultQueue(context: Context, uploadData: UploadDataType, callback: UploadCallback<Void>?) {
        uploadDataToQueue(context, uploadData, "default", callback)
    }

    /**
     * Start an asynchronous upload of an item
     *
     * @param uploadData to upload
     * @param queue name
     * @param callback interface to call when result is done
     */
    @JvmOverloads
    fun uploadDataToQueue(context: Context, uploadData: UploadDataType, queue: String = "default", callback: UploadCallback<Void>? = null) {
        if (!isUploadEnabled(context)) {
            Logger2.info("UploadDataManager.uploadData: upload is not enabled!")
            return

        }
        notifyOnComplete(uploadData(context, uploadData, queue), callback)
    }

    private class ActivityLifecycleListener : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {
            onAppLaunch(activity)
        }

        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {
            onAppStopped(activity)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    fun registerLifecycleCallbacks(application: Application?) {
        application?.registerActivityLifecycleCallbacks(ActivityLifecycleListener())
    }

    private fun scheduleUpload(context: Context, queue: String, startDelay: Long, endDelay: Long) {
        if (!isUploadEnabled(context)) {
            Logger2.info("UploadDataManager.scheduleJob: upload is not enabled!")
            return
        }
        Task.call(
                {
                    val appContext = context.applicationContext
                            scheduleQueues(appContext, queue, startDelay, endDelay)
                }, getExecutor())
    }

    private fun scheduleQueues(appContext: Context, queue: String, startDelay: Long, endDelay: Long): Void? {
        val db = UploadDatabase(appContext)
        val queueNames = db.getQueueNames()

        // "ALL_QUEUES" is a sentinel that expands to every queue name stored in the database. Any
        // other value is scheduled as-is.
        val queuesToSchedule = if (queue == "ALL_QUEUES") queueNames else listOf(queue)

        for (queueName in queuesToSchedule) {
            scheduleQueueJob(queueName, startDelay, endDelay)
        }
        return null
    }


    private fun scheduleQueueJob(queueName: String, startDelay: Long, endDelay: Long) {
        // Each queue gets its own tag, so jobs for different queues run independently and
        // UploadJob can find the queue again from the tag.
        JobRequest.Builder(tagForQueue(queueName))
                .setExecutionWindow(startDelay, endDelay)
                .setBackoffCriteria(5000, JobRequest.BackoffPolicy.EXPONENTIAL)
                .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                .setRequirementsEnforced(true)
                .setUpdateCurrent(true)
                .build()
                .scheduleAsync { id: Int, tag: String, exception: Exception? ->
                    if (exception != null) {
                        Logger2.error(exception, "Job tag=%s couldn't be scheduled", tag)
                    } else {
                        Logger2.verbose("UploadJob.scheduleJob tag=%s id=%s", tag, id)
                    }
                }
    }

    private fun notifyOnComplete(task: Task<Void>, callback: UploadCallback<Void>?) {
        task.continueWith({
                // Failures pass the task's exception to the callback. Success passes the task's
                // result, which is null for uploads.
                if (it.isFaulted) {
                    callback?.onFailure(task.error)
                } else {
                    callback?.onSuccess(task.result)
                }
                null
            }, getExecutor())
    }
}
