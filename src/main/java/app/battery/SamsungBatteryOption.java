/*
 * Battery option for one manufacturer that looks for either of two battery settings activities by
 * explicit component. It takes its name, description, class and package from whichever config
 * matches. resolveIntents fills both intents and copies the primary config when its activity
 * exists, otherwise the fallback config. isAvailable reruns this on every call, while openSettings
 * reuses earlier results and prefers the primary intent.
 */
package app.battery;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

public class SamsungBatteryOption extends BaseBatteryOption {

    private SamsungOptionConfig primaryOption;
    private SamsungOptionConfig fallbackOption;
    private Intent primaryIntent;
    private Intent fallbackIntent;
    private boolean resolved = false;

    /**
     * Parameter order is fallback first, then primary; BatteryOptions passes its configs in that
     * order.
     */
    SamsungBatteryOption(SamsungOptionConfig fallbackOption, SamsungOptionConfig primaryOption) {
        this.fallbackOption = fallbackOption;
        this.primaryOption = primaryOption;
    }

    private Intent resolveIntent(Activity activity, String pkg, String clazz) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(pkg, clazz));
            PackageManager packageManager = activity.getPackageManager();
            // Flags 0 accept any matching activity. A null result means the component is not
            // installed.
            if (packageManager.resolveActivity(intent, 0) != null) {
                return intent;
            }
        return null;
    }

    @Override
    public boolean isPreferred(Activity activity) {
        return true;
    }

    /**
     * Overwrites the displayed fields, so getName and the other getters reflect the latest
     * resolution.
     */
    private void copyFrom(SamsungOptionConfig option) {
        setName(option.name);
        setDescription(option.description);
        setClassName(option.className);
        setSettingsPackage(option.settingsPackage);
    }

    @Override
    public int refreshStatus(Activity activity) {
        return 0;
    }


    @Override
    public boolean isAvailable(Activity activity) {
        resolveIntents(activity);
        // True only when the manufacturer check passes and at least one of the two activities
        // resolved.
        return isSamsung() && resolved && (fallbackIntent != null || primaryIntent != null);
    }

    @Override
    public void openSettings(Activity activity) {
        if (!resolved) {
            resolveIntents(activity);
        }
        if (primaryIntent != null) {
            activity.startActivity(primaryIntent);
        } else if (fallbackIntent != null) {
            activity.startActivity(fallbackIntent);
        }
    }

    private void resolveIntents(Activity activity) {
        primaryIntent = findPrimaryIntent(activity);
        fallbackIntent = findFallbackIntent(activity);
        // The primary config wins when both activities exist, and the fallback config is copied
        // only when the primary is missing. If neither is found, the name and description keep
        // their construction values, which are null.
        if (primaryIntent != null) {
            copyFrom(primaryOption);
        }
        if (primaryIntent == null && fallbackIntent != null) {
            copyFrom(fallbackOption);
        }
        resolved = true;
    }

    private Intent findPrimaryIntent(Activity activity) {
        return resolveIntent(activity, "com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity");
    }

    private Intent findFallbackIntent(Activity activity) {
        return resolveIntent(activity, "com.samsung.android.sm", "com.samsung.android.sm.ui.battery.BatteryActivity");
    }

    /**
     * Display strings and settings package for one of the two possible screens, copied into the
     * option by copyFrom.
     */
    static class SamsungOptionConfig {
        final String name;
        final String description;
        final String className;
        final String settingsPackage;

        public SamsungOptionConfig(String name, String description, String className, String settingsPackage) {
            this.name = name;
            this.description = description;
            this.className = className;
            this.settingsPackage = settingsPackage;
        }
    }

}
