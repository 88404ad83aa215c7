package app.battery;

import android.app.Activity;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class BatteryOptions {

    static List<BatteryOption> getAvailableOptions(Activity activity) {
        List<BatteryOption> options = createOptions(activity);

        // Options are filtered in place and kept in creation order, which sets their display
        // order.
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
                resources.getString(2131886382),
                resources.getString(2131886381),
                resources.getString(2131886383)
        ));
        BaseBatteryOption option2 = new VendorBatteryOption(
                resources.getString(2131886387),
                resources.getString(2131886386),
                resources.getString(2131886388)
        );
        option2.setSettingsPackage(resources.getString(2131886385));
        options.add(option2);
        // The Samsung option takes its name and text from one of these configs only once its
        // intents resolve.
        options.add(createSamsungOptions(resources));
        options.add(new SamsungFallbackOption(
                resources.getString(2131886397),
                resources.getString(2131886396),
                null
        ));
        // Always present, so the returned list is never empty.
        options.add(new AlwaysAvailableOption(
                resources.getString(2131886395),
                resources.getString(2131886394),
                null
        ));
        return options;
    }

    private static BatteryOption createSamsungOptions(Resources resources) {
        SamsungBatteryOption.SamsungOptionConfig fallbacks = new SamsungBatteryOption.SamsungOptionConfig(
                resources.getString(2131886400),
                resources.getString(2131886399),
                resources.getString(2131886401),
                resources.getString(2131886398)
        );
        // The config built second is passed as the primary one, the first as the fallback.
        SamsungBatteryOption.SamsungOptionConfig onlyLowBatteryConfig = new SamsungBatteryOption.SamsungOptionConfig(
                resources.getString(2131886379),
                resources.getString(2131886378),
                resources.getString(2131886380),
                resources.getString(2131886377)
        );
        return new SamsungBatteryOption(fallbacks, onlyLowBatteryConfig);
    }
}
