/*
 * After a boot, reboot or package replacement, restarts drive sync, reschedules the auto-resume
 * alarm and tracks a Boot event. Before that, it logs the session state. If the logged-in flag is
 * set, it loads the session asynchronously and logs only when that load yields no valid token.
 * setBootReceiverEnabled turns the manifest component on or off, which controls whether these
 * broadcasts arrive at all. startService just passes the enabled flag on to DriveSyncManager.
 */
package com.cyronia.mileiq.service.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import app.analytics2.AnalyticsCoreManager;
import app.analytics2.ApiClient;
import app.analytics2.UserManager;
import app.prefs.PreferenceStore;
import app.trip.prefs.DriveSyncManager;

import api.AuthToken;

import logging.Logger2;

import bolts.Task;

public class MileIQBootReceiver extends BroadcastReceiver {

    private void handleBoot(Context context) {
        DriveSyncManager.getInstance().startSync(context);
        AutoResumeAlarmReceiver.reschedule(context);

        AnalyticsCoreManager.getInstance().trackSimpleEvent("Boot");
    }

    /**
     * Sets the enabled state for each class in the array, which here holds only this receiver.
     * DONT_KILL_APP keeps the running app alive while the state changes.
     */
    public static void setBootReceiverEnabled(Context context, boolean enabled) {
        Logger2.info("MileIQBootReceiver.enableBootReceiver enable=%b", enabled);
        Class[] bootReceivers = new Class[]{
                MileIQBootReceiver.class
        };

        PackageManager pm = context.getPackageManager();
        int action = (enabled) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        for (Class classType : bootReceivers) {
            ComponentName componentName = new ComponentName(context, classType);
            pm.setComponentEnabledSetting(componentName, action, PackageManager.DONT_KILL_APP);
        }
    }

    /** Starts drive detection (or stops it when enabled is false). */
    public static void startService(Context context, boolean enabled) {
        DriveSyncManager.getInstance().setSyncEnabled(context, enabled);
    }

    /**
     * Used as the continuation after loadSession, and always returns null. It logs "no session"
     * only when the task did not fault and its token is null or not valid; a faulted task logs
     * nothing.
     */
    private static Object logPowerStatus(String action, Task<AuthToken> task) {
        if (!task.isFaulted() && (task.getResult() == null || !task.getResult().isValid())) {
            Logger2.info("PowerStatusReceiver.onReceive %s v=%d no session", action, ApiClient.getAppVersion());
        }
        return null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (PreferenceStore.getBoolean(context, "PREF_IS_LOGGED_IN", false)) {
            // The continuation runs whenever loadSession completes, which may be after onReceive
            // returns. handleBoot below does not wait for it.
            UserManager.loadSession().continueWith(task -> MileIQBootReceiver.logPowerStatus(action, task));
        } else {
            Logger2.info("PowerStatusReceiver.onReceive %s v=%d no session", action, ApiClient.getAppVersion());
        }

        Logger2.info("PowerStatusReceiver.onReceive %s v=%d", action, ApiClient.getAppVersion());
        // Only these three actions trigger the boot work; any other action is just logged.
        if (Intent.ACTION_REBOOT.equals(action) || Intent.ACTION_MY_PACKAGE_REPLACED.equals(action) || Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            handleBoot(context);
        }
    }
}
