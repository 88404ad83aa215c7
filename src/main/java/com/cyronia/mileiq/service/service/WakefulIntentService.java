/*
 * Base IntentService that keeps the CPU awake while a subclass's doWakefulWork runs. Every
 * onStartCommand acquires one shared partial wake lock. Each onHandleIntent releases it in a
 * finally block, even if the work throws. The lock is reference counted, so several queued intents
 * each hold their own acquire.
 */
package com.cyronia.mileiq.service.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.fullstory.FS;

public abstract class WakefulIntentService extends IntentService {
    /**
     * A single static lock shared by all subclasses; volatile makes a newly created lock visible
     * across threads.
     */
    private static volatile PowerManager.WakeLock lockStatic = null;

    /**
     * Synchronized so that concurrent first calls create only one wake lock.
     */
    private synchronized static PowerManager.WakeLock getLock(Context context) {
        if (lockStatic == null) {
            PowerManager mgr=(PowerManager)context.getSystemService(Context.POWER_SERVICE);

            lockStatic = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "com.commonsware.cwac.wakeful.WakefulIntentService");
            lockStatic.setReferenceCounted(true);
        }

        return(lockStatic);
    }

    protected WakefulIntentService() {
        super(null);
    }

    protected abstract void doWakefulWork(Intent intent);

    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            doWakefulWork(intent);
        } finally {
            PowerManager.WakeLock lock = getLock(this.getApplicationContext());
            // Checks isHeld so a reference-counted lock that is no longer held is not released,
            // since that would throw.
            if (lock.isHeld()) {
                try {
                    lock.release();
                } catch (Exception e) {
                    FS.log_e(getClass().getSimpleName(), "Exception when releasing wakelock", e);
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PowerManager.WakeLock lock = getLock(this.getApplicationContext());
        // Every start, fresh or redelivered, adds an acquire that its onHandleIntent releases.
        lock.acquire();

        super.onStartCommand(intent, flags, startId);

        // START_REDELIVER_INTENT makes the system restart the service and redeliver the intent if
        // the process dies before the work completes.
        return (START_REDELIVER_INTENT);
    }
}
