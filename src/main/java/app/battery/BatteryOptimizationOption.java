/*
 * Battery option for the platform's battery-optimization exemption, offered on API 23 (M) and
 * later when the optimization settings list can be resolved. refreshStatus asks PowerManager
 * whether a fixed package is exempt and stores the result through setStatus. openSettings starts
 * the direct exemption request for the running app's package.
 */
package app.battery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

public class BatteryOptimizationOption extends BaseBatteryOption {

    private Intent resolveIntent(Activity activity) {
            // Below M the action does not exist, so null is returned and the option counts as
            // unavailable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                PackageManager packageManager = activity.getPackageManager();
                // resolveActivity returns null when no installed activity handles the action.
                if (intent.resolveActivity(packageManager) != null) {
                    return intent;
                }
            }
        return null;
    }

    @Override
    public boolean isAvailable(Activity activity) {
        return resolveIntent(activity) != null;
    }

    // 1 when the app is exempt from battery optimizations, 2 when it is not, 0 when unknown
    @Override
    public int refreshStatus(Activity activity) {
        int status = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
            // If the power service is missing, status stays 0.
            if (pm != null) {
                status = pm.isIgnoringBatteryOptimizations("com.cyronia.mileiq") ? 1 : 2;
            }
        }
        setStatus(status);
        return status;
    }

    /**
     * SuppressLint silences the lint rule on requesting the exemption. The intent targets this app
     * through a package: URI built from its own package name, and nothing happens below M.
     */
    @SuppressLint("BatteryLife")
    @Override
    public void openSettings(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent();
            String packageName = activity.getPackageName();
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + packageName));
            activity.startActivity(intent);
        }
    }

    BatteryOptimizationOption(String name, String description, String settingsClass) {
        super(name, description, settingsClass);
    }
}
