/*
 * Checks this month's unclassified drive count in a scheduled job and shows a notification when
 * the resulting message text differs from the last one shown. scheduleJob queues a job under
 * JOB_TAG with its scheduling time in the extras. onStartJob accepts only that tag with that extra
 * and uses the static running flag to refuse overlapping runs. It then fetches month stats
 * asynchronously and finishes the job from the continuation. The last notified message is kept in
 * preferences, so an unchanged message does not notify again.
 */
package com.cyronia.mileiq.service.service;

import android.content.Context;
import android.os.Bundle;

import bolts.Continuation; // was b.j
import bolts.Task; // was b.m

import com.firebase.jobdispatcher.JobService;
import com.firebase.jobdispatcher.FirebaseJobDispatcher; // was com.firebase.jobdispatcher.e_2
import com.firebase.jobdispatcher.GooglePlayDriver; // was com.firebase.jobdispatcher.g_2
import com.firebase.jobdispatcher.JobParameters; // was com.firebase.jobdispatcher.r
import com.firebase.jobdispatcher.RetryStrategy; // was com.firebase.jobdispatcher.w
import com.firebase.jobdispatcher.Trigger; // was com.firebase.jobdispatcher.x
import com.cyronia.mileiq.drivesync.util.PrefUtils;
import com.cyronia.mileiq.service.api.ApiClient;
import com.cyronia.mileiq.service.api.types.MonthStats;
import com.cyronia.mileiq.service.managers.UserManager;
import com.cyronia.mileiq.service.util.NotificationHelper;

import java.util.ArrayList;
import java.util.Date;

public class FirebaseUnclassifiedDriveCountJobService extends JobService {

    private static final String TAG = "FirebaseUnclassifiedDriveCountJobService";
    private static final String JOB_TAG = TAG + ".1";
    /**
     * Added to the fifteen-minute start to give the upper bound of the trigger window: 900 + 1800
     * = 2700 seconds.
     */
    private static final int WINDOW_SIZE_SEC = 30 * 60;
    private static final String EXTRA_JOB_SCHEDULED_TIME = "EXTRA_JOB_SCHEDULED_TIME";

    /**
     * Shared by every instance and by the static scheduleJob. It is set before the fetch starts
     * and cleared on both exits of the continuation.
     */
    private static boolean running;

    private static synchronized boolean isRunning() {
        return running;
    }

    private synchronized void setRunning(boolean v) {
        running = v;
    }

    @Override
    public boolean onStartJob(final JobParameters job) {

        if (!JOB_TAG.equals(job.e())) {
            timber.log.Timber.c(TAG + ".onStartJob: job %s", job.e());
            return false;
        }

        if (job.b() == null || !job.b().containsKey(EXTRA_JOB_SCHEDULED_TIME)) {
            timber.log.Timber.c(TAG + ".onStartJob missing timestamp! %s", job.e());
            return false;
        }

        final long timestamp = job.b().getLong(EXTRA_JOB_SCHEDULED_TIME);

        // If building or logging the Date throws AssertionError, the raw millisecond value is
        // logged instead and the job still goes on.
        try {
            timber.log.Timber.c(TAG + ".onStartJob: job %s scheduled at %s", job.e(), new Date(timestamp));
        } catch (AssertionError ae) {
            timber.log.Timber.c("AssertionError " +TAG + ".onStartJob: job %s scheduled at %d", job.e(), timestamp);
        }

        if (isRunning()) {
            return false;
        }
        setRunning(true);

        // Read before the asynchronous call, so the continuation compares the new message against
        // the one shown before this run.
        final String previousMessage = PrefUtils.getString(this, "PREF_PREVIOUS_UNCLASSIFIED_DRIVE_NOTIFICATION_MESSAGE", null);
        final Context context = getApplicationContext();

        ApiClient.getMonthStats(this, true)
                .a(new j() {
                    @Override
                    public Object then(m task) {

                        // On a task where e() or d() is true, nothing is read from the result; the
                        // job ends with b(job, true) and the flag is cleared.
                        final boolean faulted = task.e() || task.d();
                        if (faulted) {
                            b(job, true);
                            setRunning(false);
                            return null;
                        }
                        ArrayList<MonthStats> results = (ArrayList<MonthStats>) task.f();
                        // Only the first entry is used. A null or empty list shows no notification
                        // but still reaches b(job, false) below.
                        if (results != null && results.size() > 0) {
                            MonthStats monthStats = results.get(0);
                            int count = monthStats.unclassifiedDrives;
                            // The free-drives state changes the message text, so crossing the
                            // monthly limit can cause a notification even when the count is
                            // unchanged.
                            boolean hasFreeDrivesRemaining = !monthStats.exceedsFreeDrivesForMonth(UserManager.getFreeElviLin(context));
                            String message = NotificationHelper.getUnclassifiedDriveMessage(context, count, hasFreeDrivesRemaining);
                            timber.log.Timber.b("UnclassifiedDriveCountService count=%d hasFreeDrivesRemaining=%b", count, hasFreeDrivesRemaining);

                            //Only notify the user if this is a new message
                            boolean shouldNotifyUser = (previousMessage == null || !previousMessage.equals(message));
                            // Example: on a first run the stored message is null, which gives
                            // true; identical text gives false. In both cases, disabled
                            // notifications force false.
                            shouldNotifyUser = shouldNotifyUser && UserManager.isNotificationEnabled(context);

                            if (shouldNotifyUser) {
                                NotificationHelper.showUnclassifiedDriveNotification(context, count, message);
                                // The message is saved only after it is shown. While notifications
                                // are disabled the stored text stays old, so the same message can
                                // still show once they are enabled.
                                PrefUtils.putString(context, "PREF_PREVIOUS_UNCLASSIFIED_DRIVE_NOTIFICATION_MESSAGE", message, false);
                            }
                        }

                        b(job, false);
                        setRunning(false);

                        return null;
                    }
                }, m.b_4);

        // True keeps the job open while the fetch runs; the continuation ends it.
        return true;
    }

    @Override
    public boolean onStopJob(final JobParameters job) {

        timber.log.Timber.c(TAG + ".onStopJob %s", job.e());
        if (!JOB_TAG.equals(job.e())) {
            return false;
        }

        final Bundle bundleExtras = job.b();
        if (bundleExtras != null) {
            bundleExtras.containsKey(EXTRA_JOB_SCHEDULED_TIME);
        }

        return true;
    }

    /**
     * Cancels whatever is queued under JOB_TAG. It does not touch the running flag or a fetch that
     * has already started.
     */
    public static void cancelUpload(Context context) {

        final g_2 driver = new g_2(context);
        final e_2 dispatcher = new e_2(driver);
        final int result = dispatcher.a(JOB_TAG);
        timber.log.Timber.c(TAG + ".cancelUpload %s result=%d", JOB_TAG, result);
    }

    public static void scheduleJob(Context context) {

        // Only an active run blocks this. A job that is queued but not yet started does not stop a
        // new schedule call.
        if (isRunning()) {
            timber.log.Timber.c(TAG + ".scheduleJob already running %s", JOB_TAG);
            return;
        }

        timber.log.Timber.c(TAG + ".scheduleJob %s", JOB_TAG);
        final g_2 driver = new g_2(context);
        final e_2 dispatcher = new e_2(driver);

        Bundle myExtrasBundle = new Bundle();
        // onStartJob requires this timestamp and refuses any job that lacks it.
        myExtrasBundle.putLong(EXTRA_JOB_SCHEDULED_TIME, (new Date()).getTime());

        dispatcher.b(dispatcher.a()
                .a(FirebaseUnclassifiedDriveCountJobService.class)
                // uniquely identifies the job
                .a(JOB_TAG)
                .b(false)
                .a(2)
                // start between 15 (15*60) and 30 (30*60) minutes from now
                .a(x.a(15 * 60, 15 * 60 + WINDOW_SIZE_SEC))
                .a(true)
                .a(w.a)
                .a(new int[]{2})
                // send the current time for logging
                .a(myExtrasBundle)
                .j());
    }


}
