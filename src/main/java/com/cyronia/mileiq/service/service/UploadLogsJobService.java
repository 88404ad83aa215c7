/*
 * Uploads the drive state file and the app's log files to the log upload endpoint in a scheduled
 * job. scheduleIfRequested compares a server-supplied ISO 8601 request date with the last request
 * time stored in preferences. It calls scheduleJob only when that date is newer, and scheduleJob
 * records the current time as the new last request. onStartJob refuses overlapping runs, then runs
 * uploadLogs through a Task with a fresh cancellation source that onStopJob can signal. uploadLogs
 * posts each file as a multipart form and hands the log file list to AppLogger.cleanUp however it
 * ends.
 */
package com.cyronia.mileiq.service.service;

import android.content.Context;
import android.os.Bundle;

import bolts.CancellationTokenSource; // was b.h_2
import bolts.Continuation; // was b.j
import bolts.Task; // was b.m

import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.GooglePlayDriver; // was com.firebase.jobdispatcher.g_2
import com.firebase.jobdispatcher.JobParameters; // was com.firebase.jobdispatcher.r
import com.firebase.jobdispatcher.RetryStrategy; // was com.firebase.jobdispatcher.w
import com.firebase.jobdispatcher.Trigger; // was com.firebase.jobdispatcher.x
import com.google.gson.internal.bind.util.ISO8601Utils;
import com.microsoft.identity.client.a.e_2;
import com.cyronia.mileiq.torrorio.util.DriveStateFile;
import com.cyronia.mileiq.drivesync.util.PrefUtils;
import com.cyronia.mileiq.service.managers.ApiConfig;
import com.cyronia.mileiq.service.managers.HttpClients;
import com.cyronia.mileiq.service.util.AppLogger;
import com.cyronia.mileiq.service.util.DateHelper;

import java.io.File;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;

public class UploadLogsJobService extends JobService {

    private static final String TAG = "UploadLogsJobService";
    private static final String JOB_TAG = TAG + ".1";
    private static final String EXTRA_JOB_SCHEDULED_TIME = "EXTRA_JOB_SCHEDULED_TIME";
    /**
     * Static so onStopJob can reach the source that onStartJob created. The continuation sets it
     * back to null when a run ends.
     */
    private static CancellationTokenSource cancellationSource;
    private static boolean running;

    private static synchronized boolean isRunning() {
        return running;
    }

    private synchronized void setRunning(boolean v) {
        running = v;
    }

    /**
     * Cancellation is checked between files: after the drive state file, and after each log file.
     * A file that is already being sent finishes before the method returns.
     */
    private void uploadLogs(CancellationTokenSource c) throws e_2 {

        List<File> files = null;

        try {

            // Upload the drive state file first
            File driveStateFile = DriveStateFile.getFile(this);
            if (driveStateFile.exists()) {
                uploadFile(driveStateFile, driveStateFile.getName(), false);
            }

            if (c.a()) {
                return;
            }

            // Whatever list this returns goes to cleanUp in finally. If the drive state upload
            // throws before this line runs, cleanUp receives null.
            files = AppLogger.getLogFiles(this, true);
            if (files != null && files.size() > 0) {
                for (File f : files) {
                    uploadFile(f, f.getName(), true);
                    if (c.a()) {
                        return;
                    }
                }
            }
        } finally {
            AppLogger.cleanUp(files);
        }
    }

    /**
     * Builds a form with one part named filedata that holds the raw file bytes. The gZipped flag
     * only adds a Content-Encoding header; nothing here compresses the body.
     */
    private boolean uploadFile(File file, String fileName, boolean gZipped) throws e_2 {

        okhttp3.RequestBody requestBody = new okhttp3.MultipartBody.Builder()
                .setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("filedata", fileName,
                        okhttp3.RequestBody.create(
                                MediaType.parse("text"),
                                file))
                .build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                .header("User-Agent", "MileIQ Android UploadLogsService")
                .url(ApiConfig.getUrl("log_upload"))
                .post(requestBody);

        if (gZipped) {
            builder.header("Content-Encoding", "gzip");
        }

        // ApiConfig's headers are added after the User-Agent header and any encoding header are
        // set.
        ApiConfig.addHeaders(this, builder, false);

        okhttp3.Request request = builder.build();

        // try-with-resources closes the response once its code is logged. Only a 2xx code counts
        // as success.
        try (okhttp3.Response response = HttpClients.getClient().newCall(request).execute()) {
            timber.log.Timber.b("UploadLogsService file " + fileName + " result="+response.code());
            return response.isSuccessful();
        }
    }

    @Override
    public boolean onStartJob( final JobParameters job ) {

        if ( !JOB_TAG.equals(job.e()) ) {
            timber.log.Timber.c("UploadLogsJobService.onStartJob: job %s", job.e());
            return false;
        }

        if ( job.b() == null || !job.b().containsKey(EXTRA_JOB_SCHEDULED_TIME ) ) {
            timber.log.Timber.c("UploadLogsJobService.onStartJob missing timestamp! %s", job.e());
            return false;
        }

        final long timestamp = job.b().getLong(EXTRA_JOB_SCHEDULED_TIME);
        timber.log.Timber.c("UploadLogsJobService.onStartJob: job %s scheduled at %s", job.e(), new Date(timestamp));

        if ( isRunning() ) {
            return false;
        }
        setRunning( true );

        CancellationTokenSource cs;

        // A new source is created for each run. It is stored in the static field for onStopJob and
        // also passed straight to uploadLogs, so the run checks its own source.
        cancellationSource = cs = new CancellationTokenSource();
        Task.a( new Callable<Void>() {
            @Override
            public Void call() throws e_2 {
                uploadLogs(cs);
                return null;
            }
        } ).a(new Continuation(){
            @Override
            public Object then(Task task) {
                // If c() is false, b(job, true) runs; otherwise b(job, false) runs. In both cases
                // the flag and the stored source are cleared afterwards.
                if(!task.c()) {
                    b( job, true );
                } else {
                    b( job, false );
                }
                setRunning(false);
                cancellationSource = null;
                return null;
            }
        }, Task.b_4 );

        return true;
    }

    @Override
    public boolean onStopJob(final JobParameters job) {

        timber.log.Timber.c("UploadLogsJobService.onStopJob %s", job.e());
        if ( !JOB_TAG.equals( job.e() ) ) {
            return false;
        }

        // Calls b() on the active source, the same source that uploadLogs tests with a() between
        // files.
        if (cancellationSource != null) {
            cancellationSource.b();
        }

        return true;
    }

    public static void scheduleJob(Context context) {

        if ( isRunning() ) {
            timber.log.Timber.c("UploadLogsJobService.scheduleJob already running %s", JOB_TAG);
            return;
        }

        timber.log.Timber.c("UploadLogsJobService.scheduleJob %s", JOB_TAG);
        final GooglePlayDriver driver = new GooglePlayDriver(context);
        final com.firebase.jobdispatcher.FirebaseJobDispatcher dispatcher = new com.firebase.jobdispatcher.FirebaseJobDispatcher(driver);

        Bundle myExtrasBundle = new Bundle();
        myExtrasBundle.putLong(EXTRA_JOB_SCHEDULED_TIME, (new Date()).getTime());

        dispatcher.b(dispatcher.a()
                .a(UploadLogsJobService.class)
                // uniquely identifies the job
                .a(JOB_TAG)
                .b(false)
                .a(2)
                // start between 0 and 30 seconds from now
                .a(Trigger.a(0, 30))
                .a(false)
                .a(RetryStrategy.a)
                .a(new int[]{2})
                // send the current time for logging
                .a(myExtrasBundle)
                .j());

        // Recording the scheduling time here makes scheduleIfRequested ignore any request dated at
        // or before this moment.
        PrefUtils.putLong(context,  "PREF_REMOTE_LOG_UPLOAD_REQUEST_DATE", (new Date()).getTime());
    }

    /**
     * Example: with a stored time T, a parsed date later than T schedules an upload. A date at or
     * before T, or an empty or unparseable string, does nothing.
     */
    public static void scheduleIfRequested(Context context, String dateString) {

        Date date =  null;
        if ( !DateHelper.isNullOrEmpty(dateString) ) {
            try {
                // A parse failure is logged and leaves date null, which ends the method further
                // down.
                date = ISO8601Utils.parse(dateString, new ParsePosition( 0 ) );
            } catch (ParseException e) {
                timber.log.Timber.e(e, "Failed to parse date=%s", dateString);
            }
        }

        long previousRequest = PrefUtils.getLong(context, "PREF_REMOTE_LOG_UPLOAD_REQUEST_DATE", 0);
        // The first call only records a baseline. A request date seen while no time is stored
        // therefore never triggers an upload.
        if ( previousRequest == 0 ) {
            PrefUtils.putLong(context,  "PREF_REMOTE_LOG_UPLOAD_REQUEST_DATE", (new Date()).getTime());
            return;
        }

        // If the logUploads timestamp isn't available, we can't do anything.
        if ( date == null ) {
            return;
        }

        // skip requests that are not newer than the previous one
        long rawDate = date.getTime();
        if ( rawDate <= previousRequest ) {
            return;
        }

        scheduleJob(context);
    }
}
