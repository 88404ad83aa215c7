/*
 * Battery option that every device offers: it is always available, refreshStatus reports 0, and
 * opening its settings does nothing.
 */
package app.battery;

import android.app.Activity;

public class AlwaysAvailableOption extends BaseBatteryOption {
    public AlwaysAvailableOption(String name, String description, String settingsClass) {
        super(name, description, settingsClass);
    }

    @Override
    public boolean isAvailable(Activity activity) {
        return true;
    }

    @Override
    public int refreshStatus(Activity activity) {
        return 0;
    }

    @Override
    public void openSettings(Activity activity) {
        // Do nothing
    }
}
