/*
 * Battery option for background-data restriction under Data Saver. It is offered only while Data
 * Saver is restricting background data and, on API 24 (N) or later, a settings screen for it
 * resolves. Status 1 means this app is allowlisted and 2 means anything else. The option is
 * preferred when Data Saver is off.
 */
package app.battery;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;

import com.cyronia.mileiq.facility.Utilities;

import app.util.Utilities2;

public class VendorBatteryOption extends BaseBatteryOption {

    private Intent resolveIntent(Activity activity) {
            // Below N no intent is built, so the option is unavailable there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent intent = Utilities.createBackgroundDataSettingsIntent(activity);
                PackageManager packageManager = activity.getPackageManager();
                if (intent.resolveActivity(packageManager) != null) {
                    return intent;
                }
            }
        return null;
    }

    @Override
    public boolean isAvailable(Activity activity) {
        // The Data Saver check runs first, so the intent is built only while restriction is
        // active.
        return isVendorSupported(activity) && resolveIntent(activity) != null;
    }

    @Override
    public int refreshStatus(Activity activity) {
        int dataSaverStatus = Utilities2.getDataSaverStatus(activity);
        // Only the allowlisted state gives 1; enabled and disabled both give 2.
        int status = dataSaverStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_WHITELISTED ? 1 : 2;
        setStatus(status);
        return status;
    }

    public VendorBatteryOption(String name, String description, String settingsClass) {
        super(name, description, settingsClass);
    }

    private boolean isVendorSupported(Activity activity) {
        return Utilities2.getDataSaverStatus(activity) == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    @Override
    public boolean isPreferred(Activity activity) {
        int status = Utilities2.getDataSaverStatus(activity);
        return status == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_DISABLED;
    }

    @Override
    public void openSettings(Activity activity) {
        activity.startActivity(resolveIntent(activity));
    }
}
