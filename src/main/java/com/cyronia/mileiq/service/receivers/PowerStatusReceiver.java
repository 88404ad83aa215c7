/*
 * Records power, battery and dock state in ActivityMonitor and sends POWER_STATE_CHANGED to the
 * drive service. Power connect, disconnect, battery low and battery okay broadcasts all trigger a
 * fresh read of the current battery status. checkBattery computes the charge fraction and charger
 * type and passes them to ActivityMonitor, whose boolean results decide whether the command is
 * sent. Dock events send the command unconditionally. Boot, reboot and package-replaced broadcasts
 * restart sync and reschedule the auto-resume and count alarms, while shutdown broadcasts are only
 * logged.
 */
package com.cyronia.mileiq.service.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.cyronia.mileiq.service.ActivityMonitor;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.facility.PreferenceStore;
import com.cyronia.mileiq.service.service.UnclassifiedDriveCountService;
import com.cyronia.mileiq.torrorio.service.DriveServiceCommand;

import app.service.ServiceHolder;
import app.trip.prefs.DriveSyncManager;

public class PowerStatusReceiver extends BroadcastReceiver {

    public PowerStatusReceiver() {
        super();
    }

    public static void checkBattery(Context context) {

        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns its
        // current intent without keeping any registration.
        Intent batteryStatus = context.registerReceiver(null, iFilter);

        PowerStatusReceiver.checkBatteryStatus(context, batteryStatus);
    }

    private static void checkBatteryStatus(Context context, Intent batteryStatus) {

        // Is the device charging?
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Only CHARGING counts as charging. A FULL status on a charger gives isCharging false, so
        // both acCharging and usbCharging are false.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING;

        // How are we charging?
        int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // The plug type counts only while charging. Plugged into USB but discharging still gives
        // usbCharging=false.
        boolean acCharging = isCharging ? chargePlug == BatteryManager.BATTERY_PLUGGED_AC : false;
        boolean usbCharging = isCharging ? chargePlug == BatteryManager.BATTERY_PLUGGED_USB : false;

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // This is a fraction, not a percentage. For example, level 45 with scale 100 gives 0.45.
        float batteryPct = (float) level / scale;

        boolean isBatteryLow = ActivityMonitor.updateBatteryLevel(batteryPct);
        boolean isPowerChanged = ActivityMonitor.updateUsbCharging(usbCharging);
        boolean isPowerExternal = ActivityMonitor.updateAcCharging(acCharging);

        // If any of the three updates returns true, exactly one command is sent.
        if (isBatteryLow || isPowerChanged || isPowerExternal) {

            ServiceHolder.INSTANCE.getService().sendCommand(DriveServiceCommand.CommandType.POWER_STATE_CHANGED);
        }
    }

    private static void handleDockEvent(Context context, Intent intent) {
        int state = intent.getIntExtra(Intent.EXTRA_DOCK_STATE, -1);
        boolean isCarDocked = state == Intent.EXTRA_DOCK_STATE_CAR;
        // Every dock state except UNDOCKED counts as docked, so car and desk docks both set this
        // flag. Only the car state sets car-docked.
        ActivityMonitor.setDocked(state != Intent.EXTRA_DOCK_STATE_UNDOCKED);
        ActivityMonitor.setCarDocked(isCarDocked);
        ServiceHolder.INSTANCE.getService().sendCommand(DriveServiceCommand.CommandType.POWER_STATE_CHANGED);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        AppLogger.debug("PowerStatusReceiver.onReceive " + action +
                " v=" + String.valueOf(PreferenceStore.getVersion(context)));

        if (Intent.ACTION_POWER_CONNECTED.equals(action) ||
            Intent.ACTION_POWER_DISCONNECTED.equals(action)) {

            // These broadcasts carry no battery extras, so read the current battery status
            PowerStatusReceiver.checkBattery(context);
        }
        else if (Intent.ACTION_BATTERY_LOW.equals(action) || Intent.ACTION_BATTERY_OKAY.equals(action)) {

            // The low flag is set from the action before the battery is re-read.
            ActivityMonitor.setBatteryLow(Intent.ACTION_BATTERY_LOW.equals(action));
            PowerStatusReceiver.checkBattery(context);

        }
        else if (Intent.ACTION_DOCK_EVENT.equals(action)) {

            PowerStatusReceiver.handleDockEvent(context, intent);
        }
        else if (Intent.ACTION_REBOOT.equals(action) ||
                Intent.ACTION_MY_PACKAGE_REPLACED.equals(action) ||
                Intent.ACTION_BOOT_COMPLETED.equals(action)) {

            // Reboot, package replacement and boot completion all share the same restart path.
            handleDeviceStart(context, action);
        }
        else if (Intent.ACTION_SHUTDOWN.equals(action)) {

            handleShutdown(context, action);
        }
        else if ("android.intent.action.QUICKBOOT_POWEROFF".equals(action)) {

            // This non-standard power-off action is treated the same as ACTION_SHUTDOWN.
            handleShutdown(context, action);
        }
    }

    private void handleDeviceStart(Context context, String action) {

        AppLogger.log("Device start=" + action);

        // The detection engine is told of the start; an auto-resume that fell due while the device
        // was off resumes detection now, a later one is set again.
        DriveSyncManager.getInstance().startSync(context);
        AutoResumeAlarmReceiver.reschedule(context);

        // Make sure that count will be refreshed
        UnclassifiedDriveCountService.scheduleAlarm(context);

    }

    private void handleShutdown(Context context, String action) {

        AppLogger.log("Device is shutting down");
    }

    /**
     * Returns true when the active network is connected or connecting. It returns false when there
     * is no ConnectivityManager or no active network.
     */
    public static boolean isNetworkConnected(Context ctx) {
        boolean isConnected = false;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo net = connectivityManager.getActiveNetworkInfo();
            if (net != null && net.isConnectedOrConnecting()) {
                isConnected = true;
            }
        }
        return isConnected;
    }
}
