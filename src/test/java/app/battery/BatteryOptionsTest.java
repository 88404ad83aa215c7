/*
 * Checks the battery-related device-settings options: when each is offered, what status it reads,
 * and which screen openSettings starts. A set-up Activity supplies the package manager, and its
 * shadow records the activities that get started. Build.MANUFACTURER is a static field the Samsung
 * test overwrites, so its value is kept when the test is built and restored after each test.
 */
package app.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device-settings checks: when a check is offered, the status it reads and the settings screen
 * it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryOptionsTest {

    private final String manufacturer = Build.MANUFACTURER;
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void restoreManufacturer() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
    }

    @Test
    public void batteryOptimizationCheckReadsTheExemptionAndAsksForIt() {
        BatteryOptimizationOption option = new BatteryOptimizationOption("Battery", "Allow background use", null);
        // No activity answers the battery-optimization settings intent yet, so the option is not
        // offered.
        assertFalse(option.isAvailable(activity));
        // The activity is registered and then given a filter with the DEFAULT category, because
        // implicit intents resolve only to activities that declare it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.android.settings", "BatteryOptimization"));
        IntentFilter filter = new IntentFilter(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.android.settings", "BatteryOptimization"), filter);
        assertTrue(option.isAvailable(activity));

        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // The status is 2 before the exemption and 1 after. refreshStatus also keeps the value
        // that getStatus returns.
        assertEquals(2, option.refreshStatus(activity));
        // Granting the exemption for this package changes what the next refresh reads.
        shadowOf(powerManager).setIgnoringBatteryOptimizations("com.cyronia.mileiq", true);
        assertEquals(1, option.refreshStatus(activity));
        assertEquals(1, option.getStatus());

        option.openSettings(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, started.getAction());
        // The request names the app's own package as a package: URI, so the system asks about this
        // app.
        assertEquals("package:" + activity.getPackageName(), started.getDataString());
    }

    @Test
    public void samsungCheckIsOfferedOnSamsungWithItsBatteryScreen() {
        // The fallback and primary configs differ in every field, so getName shows which one the
        // option picked.
        SamsungBatteryOption.SamsungOptionConfig fallback = new SamsungBatteryOption.SamsungOptionConfig("Smart manager", "d1", "c1", "p1");
        SamsungBatteryOption.SamsungOptionConfig primary = new SamsungBatteryOption.SamsungOptionConfig("Device care", "d2", "c2", "p2");
        // Only this battery activity is installed, so openSettings is expected to start exactly
        // this component.
        ComponentName deviceCare = new ComponentName("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(deviceCare);

        // With a non-Samsung maker, neither the Samsung option nor its fallback is offered.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Google");
        assertFalse(new SamsungBatteryOption(fallback, primary).isAvailable(activity));
        assertFalse(new SamsungFallbackOption("Power saving", "d", null).isAvailable(activity));

        // The lowercase maker string is enough for the option to be offered.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        SamsungBatteryOption option = new SamsungBatteryOption(fallback, primary);
        assertTrue(option.isAvailable(activity));
        assertEquals("Device care", option.getName());
        assertTrue(option.hasSettingsClass());
        option.openSettings(activity);
        assertEquals(deviceCare, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
