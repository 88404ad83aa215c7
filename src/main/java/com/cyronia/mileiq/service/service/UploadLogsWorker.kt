/*
 * Uploads the app's external log files to a REST endpoint as a one-time job. The job runs either
 * when asked directly or when settings carry a remote request time newer than the stored
 * upload-request time. schedule enqueues the job and records the current time in preferences;
 * scheduleIfRemoteRequested reads that stored time to decide, and on its first call only seeds it.
 * doWork checks the scheduled timestamp, then on the IO dispatcher copies the log files and posts
 * each one as a gzip-labelled multipart form. It deletes the copies whether or not the uploads
 * worked, and succeeds only when every file upload returns a successful HTTP status.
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
import core.ApiClient
import app.analytics2.HttpClientHolder
import app.prefs.PreferenceStore
import app.util.AppLog
import app.util.Utilities2
import com.google.gson.internal.bind.util.ISO8601Utils
import java.io.File
import java.io.IOException
import java.text.ParseException
import java.text.ParsePosition
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Handles uploading Logs to server.
 */
internal class UploadLogsWorker(private val context: Context, workerParameters: WorkerParameters) :
    CoroutineWorker(context, workerParameters) {

    companion object {
        fun schedule(context: Context)
        {
            Timber.i("UploadLogsWorker.schedule %s", "UPLOAD_LOGS_TAG")
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val data = Data.Builder()
                .putLong("EXTRA_JOB_SCHEDULED_TIME", Date().time)
                .build()

            val uploadLogsRequest = OneTimeWorkRequestBuilder<UploadLogsWorker>()
                .setInputData(data)
                .setConstraints(constraints)
                .addTag("UPLOAD_LOGS_TAG")
                .build()

            val workManage = WorkManager.getInstance(context)
            // APPEND_OR_REPLACE queues this request behind any unfinished one with the same name,
            // but replaces a chain that has already failed or been cancelled, so a stale failure
            // does not block new uploads.
            workManage.enqueueUniqueWork(
                "UPLOAD_LOGS_WORK",
                ExistingWorkPolicy.APPEND_OR_REPLACE,
                uploadLogsRequest
            )

            // Writing the current time here raises the mark that scheduleIfRemoteRequested
            // compares against, so the same remote request date cannot trigger a second upload.
            PreferenceStore.putLong(context, "PREF_REMOTE_LOG_UPLOAD_REQUEST_DATE", Date().time)
        }

        fun scheduleIfRemoteRequested(context: Context, isoDate: String)
        {
            // An empty or unparsable date becomes null, and a null date never schedules an upload.
            val date =
                if (!Utilities2.isNullOrEmpty(isoDate))
                    try
                    {
                        ISO8601Utils.parse(isoDate, ParsePosition(0))
                    }
                    catch (e: ParseException)
                    {
                        Timber.e(e, "Failed to parse date=%s", isoDate)
                        null
                    }
                else null


            // A stored 0 means no record yet: the current time is saved and nothing uploads, so
            // any request dated before this first call never fires.
            val last = PreferenceStore.getLong(context, "PREF_REMOTE_LOG_UPLOAD_REQUEST_DATE", 0L)
            // not first time? compare to requested date to see if we should upload now
            if (last == 0L)
            {
                PreferenceStore.putLong(context, "PREF_REMOTE_LOG_UPLOAD_REQUEST_DATE", Date().time)
            }
            else if (date != null && date.time > last)
            {
                schedule(context)
            }

        }
    }

    override suspend fun doWork(): Result {
        // A default of 0 marks a request built without a timestamp; such a run fails before any
        // file is copied.
        val time = inputData.getLong("EXTRA_JOB_SCHEDULED_TIME", 0)
        if (time > 0) {
            val d = Date(time)
            Timber.i(
                "UploadLogsJobService.onStartJob: job %s scheduled at %s",
                "UPLOAD_LOGS_TAG",
                d
            )
        } else {
            Timber.i(
                "UploadLogsJobService.onStartJob missing timestamp! %s",
                "UPLOAD_LOGS_TAG"
            )
            return Result.failure()
        }

        var result: Result
        // Copying files and making blocking HTTP calls happen on the IO dispatcher, not the
        // worker's default dispatcher.
        withContext(Dispatchers.IO) {
            result = if (tryUpload()) {
                // done uploading the files
                Result.success()
            } else {
                Result.failure()
            }
        }
        return result
    }

    // tries to upload the log files. returns true if successful
    private fun tryUpload(): Boolean {
        // The list is declared outside try so finally can delete the copies even when an upload
        // throws partway through.
        var serverLogFiles: List<File?>? = null
        return try {
            serverLogFiles = AppLog.copyExternalLogFiles(context, true)

            // upload them 1 by 1 but continue uploading all files even if one fails
            var anyError = false
            // An empty list leaves anyError false, so the run reports success with nothing sent.
            for (f in serverLogFiles) {
                // Each file goes up with the gzip header and keeps its own name as the form file
                // name.
                val result = uploadFile(f!!, f.name, true)
                if (!result) anyError = true
            }
            val bool = !anyError

            bool
        } catch (e: IOException) {
            // An IOException from copying or from any upload stops the loop, and files not yet
            // sent are still deleted in finally.
            Timber.e("UploadLogsJobService.tryUpload upload exception")

            false
        } finally {
            // Deletion runs on every exit path, so a failed run does not leave its copies behind
            // for the next run.
            AppLog.deleteFilesAndParentFolder(serverLogFiles)
        }
    }

    // uploads a single log file - returns true if successful. This runs in a background thread.
    private fun uploadFile(file: File, fileName: String, compressed: Boolean): Boolean {
        // Each file is sent as one form part named filedata, with its bytes streamed straight from
        // disk.
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(
                "filedata",
                fileName,
                file.asRequestBody("text".toMediaTypeOrNull())
            )
            .build()

        val builder = Request.Builder()
            .header("User-Agent", "MileIQ Android UploadLogsService")
        val url = ApiClient.getMiqRestUrl("log_upload")

        builder.url(url)
            .post(requestBody)
        // The header only labels the body; this method does not compress the bytes itself.
        if(compressed)
            builder.header("Content-Encoding", "gzip")

        ApiClient.addAuthHeaders(context, builder, false)
        val request = builder.build()
        // execute blocks this IO thread until the response arrives and throws IOException on
        // network failure, which tryUpload catches.
        val response = HttpClientHolder.getDefaultClient().newCall(request).execute()

        // use closes the response once the status is read, which releases the connection even
        // though the method returns from inside the block.
        response.use {
            Timber.d("UploadLogsService file $fileName result=${response.code}")

            return response.isSuccessful
        }
    }
}
