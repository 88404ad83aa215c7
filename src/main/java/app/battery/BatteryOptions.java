/*
 * Builds a fixed list of battery options from string resources and keeps only those that report
 * themselves available. Creation order is kept: optimization exemption, background data, the
 * manufacturer-specific option, its fallback, then the general option. The general option is
 * always available, so the result is never empty.
 */
package app.battery;

import android.app.Activity;
import android.content.res.Resources;

import com.cyronia.mileiq.R;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class BatteryOptions {

    /**
     * Creates new option objects on every call, so availability is rechecked and no state carries
     * over between calls.
     */
    static List<BatteryOption> getAvailableOptions(Activity activity) {
        List<BatteryOption> options = createOptions(activity);

        // Removes through the iterator so the list can be filtered in place without
        // ConcurrentModificationException.
        Iterator<BatteryOption> i = options.iterator();
        while (i.hasNext()) {
            BatteryOption option = i.next();
            if (!option.isAvailable(activity)) {
                i.remove();
            }
        }
        return options;
    }

    private static List<BatteryOption> createOptions(Activity activity) {
        Resources resources = activity.getResources();
        List<BatteryOption> options = new ArrayList<>();
        options.add(new BatteryOptimizationOption(
                resources.getString(R.string.battery_option_optimization_name),
                resources.getString(R.string.battery_option_optimization_description),
                resources.getString(R.string.battery_option_optimization_class)
        ));
        BaseBatteryOption option2 = new VendorBatteryOption(
                resources.getString(R.string.battery_option_data_saver_name),
                resources.getString(R.string.battery_option_data_saver_description),
                resources.getString(R.string.battery_option_data_saver_class)
        );
        // This option gets its settings package from resources at creation, while the
        // manufacturer-specific option copies its own in later when it resolves.
        option2.setSettingsPackage(resources.getString(R.string.battery_option_data_saver_package));
        options.add(option2);
        options.add(createSamsungOptions(resources));
        // Passes null as the settings class, so hasSettingsClass() is false for this option and
        // for the next one.
        options.add(new SamsungFallbackOption(
                resources.getString(R.string.battery_option_fallback_name),
                resources.getString(R.string.battery_option_fallback_description),
                null
        ));
        options.add(new AlwaysAvailableOption(
                resources.getString(R.string.battery_option_general_name),
                resources.getString(R.string.battery_option_general_description),
                null
        ));
        return options;
    }

    private static BatteryOption createSamsungOptions(Resources resources) {
        SamsungBatteryOption.SamsungOptionConfig fallbacks = new SamsungBatteryOption.SamsungOptionConfig(
                resources.getString(R.string.battery_option_app_sleep_name),
                resources.getString(R.string.battery_option_app_sleep_description),
                resources.getString(R.string.battery_option_app_sleep_class),
                resources.getString(R.string.battery_option_app_sleep_package)
        );
        SamsungBatteryOption.SamsungOptionConfig onlyLowBatteryConfig = new SamsungBatteryOption.SamsungOptionConfig(
                resources.getString(R.string.battery_option_device_care_name),
                resources.getString(R.string.battery_option_device_care_description),
                resources.getString(R.string.battery_option_device_care_class),
                resources.getString(R.string.battery_option_device_care_package)
        );
        // The constructor takes the fallback config first and the primary second. The device-care
        // strings therefore become the primary entry and the app-sleep strings the fallback.
        return new SamsungBatteryOption(fallbacks, onlyLowBatteryConfig);
    }
}
