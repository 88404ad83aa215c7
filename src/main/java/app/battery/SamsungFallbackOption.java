/*
 * Informational battery option that is available only when the manufacturer check passes. It has
 * no status and no settings screen to open.
 */
package app.battery;

import android.app.Activity;

public class SamsungFallbackOption extends BaseBatteryOption {
    public SamsungFallbackOption(String name, String description, String settingsClass) {
        super(name, description, settingsClass);
    }

    @Override
    public boolean isAvailable(Activity activity) {
        return isSamsung();
    }

    @Override
    public int refreshStatus(Activity activity) {
        return 0;
    }

    @Override
    public void openSettings(Activity activity) {
        //Do nothing
    }
}
