/*
 * Keeps the device awake from the moment work is queued until a subclass has finished it.
 * startWakefully acquires the lock before starting the service, onStartCommand acquires it again
 * when needed, and onHandleIntent releases it once after handleWork. A single static lock is
 * shared by every subclass and is created lazily under the class lock.
 */
package com.cyronia.mileiq.service.facility;

import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

// IntentService that holds a shared, reference-counted partial wake lock while work is handled.

public abstract class WakefulIntentService extends IntentService {
    private static volatile PowerManager.WakeLock wakeLock = null;

    private synchronized static PowerManager.WakeLock acquireWakeLock(Context context) {
        if (wakeLock == null) {
            PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.commonsware.cwac.wakeful.WakefulIntentService");
            wakeLock.setReferenceCounted(true);
        }

        return wakeLock;
    }

    public static void startWakefully(Context ctxt, Intent intent) {
        // Acquiring before startService keeps the CPU awake during the gap before the service
        // begins handling the intent.
        acquireWakeLock(ctxt.getApplicationContext()).acquire();
        ctxt.startService(intent);
    }

    public WakefulIntentService(String name) {
        super(name);
        // Together with the START_REDELIVER_INTENT return below, this asks the system to resend an
        // unfinished intent after the service is killed.
        setIntentRedelivery(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PowerManager.WakeLock lock = acquireWakeLock(getApplicationContext());

        // Acquires the lock when nothing holds it, for example when the service was started
        // without startWakefully, or when the intent is being redelivered.
        if (!lock.isHeld() || (flags & Service.START_FLAG_REDELIVERY) != 0) {
            lock.acquire();
        }

        super.onStartCommand(intent, flags, startId);

        return (Service.START_REDELIVER_INTENT);
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            handleWork(intent);
        } finally {
            PowerManager.WakeLock lock = acquireWakeLock(getApplicationContext());

            // Releasing a reference-counted lock that is not held throws, so the release is
            // guarded and any remaining failure is only logged.
            if (lock.isHeld()) {
                try {
                    lock.release();
                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), "Exception when releasing wakelock", e);
                }
            }
        }
    }

    protected abstract void handleWork(Intent intent);
}
