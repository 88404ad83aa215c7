/*
 * Loads app settings in a scheduled job and announces the result. scheduleJob first asks Settings
 * whether a load is due for the given foreground flag. If one is due, it queues a job under
 * JOB_TAG whose extras hold the scheduling time and that flag. onStartJob checks the tag and the
 * timestamp, uses the static running flag to refuse overlapping runs, and calls loadSettings. Its
 * continuation lets UploadLogsJobService act on the loaded log-upload date, posts
 * SettingsUpdatedEvent and finishes the job.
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
import com.cyronia.mileiq.service.events.SettingsUpdatedEvent;
import com.cyronia.mileiq.service.managers.Settings;
import com.cyronia.mileiq.service.managers.UserManager;

import java.util.Date;

public class LoadSettingsJobService extends JobService {

    private static final String TAG = "LoadSettingsJobService";
    private static final String JOB_TAG = TAG + ".1";
    private static final int WINDOW_SIZE_SEC = 30;
    private static final String EXTRA_JOB_SOURCE = "EXTRA_JOB_SCHEDULED_FROM_FOREGROUND";
    private static final String EXTRA_JOB_SCHEDULED_TIME = "EXTRA_JOB_SCHEDULED_TIME";

    /**
     * Static, so the service instance and the static scheduleJob share it. It stays true from the
     * start of a run until that run's continuation finishes.
     */
    private static boolean running;

    private static synchronized boolean isRunning() {
        return running;
    }

    private synchronized void setRunning(boolean v) {
        running = v;
    }

    @Override
    public boolean onStartJob( final JobParameters job ) {

        if ( !JOB_TAG.equals(job.e()) ) {
            timber.log.Timber.c("LoadSettingsJobService.onStartJob: job %s", job.e());
            return false;
        }

        if ( job.b() == null || !job.b().containsKey(EXTRA_JOB_SCHEDULED_TIME ) ) {
            timber.log.Timber.c("LoadSettingsJobService.onStartJob missing timestamp! %s", job.e());
            return false;
        }

        final long timestamp = job.b().getLong(EXTRA_JOB_SCHEDULED_TIME);

        try {
            timber.log.Timber.c("LoadSettingsJobService.onStartJob: job %s scheduled at %s", job.e(), new Date(timestamp));
        } catch (AssertionError ae) {
            timber.log.Timber.c("AssertionError LoadSettingsJobService.onStartJob: job %s scheduled at %d", job.e(), timestamp);
        }

        if ( isRunning() ) {
            return false;
        }
        setRunning( true );

        final Context context = getApplicationContext();
        boolean fromFg = false;

        // A job queued without this key runs as a background load, with fromFg false.
        if ( job.b().containsKey(EXTRA_JOB_SOURCE) ) {
            fromFg = job.b().getBoolean( EXTRA_JOB_SOURCE, false );
        }

        Settings.getInstance().loadSettings(context, true, fromFg )
                .c(new Continuation() {
                        @Override
                        public Object then(Task task) {

                            // When c() is true, all three listed sources take the same path and
                            // b(job, false) runs after the switch. When c() is false and e() is
                            // true, g() is logged and b(job, true) runs. If neither is true, b is
                            // not called, but the flag is still cleared.
                            if ( task.c() ) {
                                switch ( (Settings.SettingsSource) task.f() ) {
                                    case FROM_SERVER:
                                    case FROM_PREFERENCES:
                                    case DEFAULTS:
                                        // The log-upload date from the settings just loaded
                                        // decides whether a log upload gets scheduled.
                                        UploadLogsJobService.scheduleIfRequested(context, Settings.getInstance().getLogUploadDate());
                                        UserManager.getEventBus().post(new SettingsUpdatedEvent());
                                        timber.log.Timber.b("loadSettings: completed=%s", String.valueOf(task.f()));
                                        break;
                                }
                                b( job, false );
                            } else if ( task.e() ) {
                                timber.log.Timber.e( task.g(), "loadSettings: faulted" );
                                b( job, true );
                            }

                            // Cleared on every path so a later scheduleJob or onStartJob is not
                            // blocked.
                            setRunning(false);

                            return null;
                        }
                }, Task.b_4 );

        return true;
    }

    @Override
    public boolean onStopJob(final JobParameters job) {

        timber.log.Timber.c("LoadSettingsJobService.onStopJob %s", job.e());
        // A stop does not cancel the load in progress; for this tag, returning true is the only
        // response.
        if ( !JOB_TAG.equals( job.e() ) ) {
            return false;
        }

        return true;
    }

    public static void scheduleJob( Context context, boolean fromForeground ) {

        // A running load blocks scheduling before Settings is consulted.
        if ( isRunning() ) {
            timber.log.Timber.c("LoadSettingsJobService.scheduleJob already running %s", JOB_TAG);
            return;
        }

        // Settings decides from the foreground flag whether a load is due; if it is not, nothing
        // is queued.
        if ( !Settings.getInstance().shouldLoadSettings(context,fromForeground) ) {
            return;
        }

        timber.log.Timber.c("LoadSettingsJobService.scheduleJob %s", JOB_TAG );
        final GooglePlayDriver driver = new GooglePlayDriver( context );
        final FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher( driver );

        Bundle myExtrasBundle = new Bundle();
        myExtrasBundle.putLong(EXTRA_JOB_SCHEDULED_TIME, (new Date()).getTime() );
        // Carries the foreground flag to onStartJob, which passes it on to loadSettings.
        myExtrasBundle.putBoolean(EXTRA_JOB_SOURCE, fromForeground );

        dispatcher.b(dispatcher.a()
                .a( LoadSettingsJobService.class )
                // uniquely identifies the job
                .a( JOB_TAG )
                .b( false )
                .a( 2 )
                // start between 0 and 30 seconds from now
                .a( Trigger.a(0, WINDOW_SIZE_SEC) )
                .a( false )
                .a( RetryStrategy.a )
                .a( new int[] { 2 } )
                // send the current time for logging
                .a( myExtrasBundle )
                .j());
    }

}
