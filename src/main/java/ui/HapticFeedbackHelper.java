package ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;

/**
 * Used to vibrate the phone on UI interactions.
 */
public class HapticFeedbackHelper {
    private Vibrator vibrator;

    private long lastVibrationTime;

    private boolean hapticEnabled;

    private final Context context;
    private final ContentObserver settingsObserver;

    /**
     * Vibration only happens when the VIBRATE permission is granted.
     *
     * @param context the {@link Context} this class will use to
     *                access necessary system services and content providers.
     * @see android.Manifest.permission#VIBRATE
     */
    public HapticFeedbackHelper(Context context) {
        this.context = context;
        settingsObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                // Re-reads the setting on every change, so vibrate follows the user's toggle while
                // started.
                hapticEnabled = isHapticFeedbackEnabled(HapticFeedbackHelper.this.context);
            }
        };
    }

    private boolean hasVibratePermission(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.checkPermission(Manifest.permission.VIBRATE, context.getPackageName()) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Starts observing changes to the haptic feedback setting. This must be balanced with a call to
     * {@link #stop()}.
     */
    public void start() {
        // Without VIBRATE permission vibrator stays null and vibrate does nothing.
        if (hasVibratePermission(context)) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }

        // Reads the current value before registering, because the observer reports only later
        // changes.
        hapticEnabled = isHapticFeedbackEnabled(context);
        Uri hapticSettingUri = Settings.System.getUriFor(Settings.System.HAPTIC_FEEDBACK_ENABLED);
        context.getContentResolver().registerContentObserver(hapticSettingUri, false, settingsObserver);
    }

    /**
     * Stops observing changes to the haptic feedback setting. Balances the call to
     * {@link #start()}.
     */
    public void stop() {
        // With vibrator cleared, vibrate is a no-op after stop, even if hapticEnabled still
        // changes.
        vibrator = null;
        context.getContentResolver().unregisterContentObserver(settingsObserver);
    }

    /**
     * Performs haptic feedback in response to a user interaction, such as click.
     */
    public void vibrate() {
        if (vibrator != null) {
            if (hapticEnabled) {
                long time = SystemClock.uptimeMillis();
                // Calls within 125 ms of the last real vibration are dropped. For example, a call
                // at 1100 ms after one at 1000 ms is skipped. Skipped calls do not move the
                // window.
                if (time - lastVibrationTime < 125) {
                    return;
                }
                vibrator.vibrate(50);
                lastVibrationTime = time;
            }
        }
    }

    private static boolean isHapticFeedbackEnabled(Context context) {
        // A missing setting defaults to 0. Only exactly 1 enables feedback.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 1;
    }
}
