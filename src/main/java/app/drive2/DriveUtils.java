/*
 * Supports Bluetooth event logging during drives. It offers a cap test for the event table's row
 * count and a speed test whose threshold depends on whether a drive is in progress. It also has
 * two ways to insert an event: one reports a failed write, the other lets the failure reach the
 * caller.
 */
package app.drive2;

import android.content.Context;

import app.bluetooth.BluetoothEventDatabase;
import app.bluetooth.events.BluetoothEvent;
import app.prefs.PreferenceStore;
import app.prefs.ServiceErrorLogger;
import app.trip.prefs.DriveSyncManager;

public class DriveUtils {

    // The Bluetooth event table keeps at most this many rows.
    private static final long MAX_BLUETOOTH_EVENT_ENTRIES = 100;

    /**
     * The context is not used. The check is a strict less-than, so at 100 rows this returns false
     * and at 99 it returns true.
     */
    public static boolean isEntryAllowed(Context context, long entryCount) {
        return entryCount < MAX_BLUETOOTH_EVENT_ENTRIES;
    }

    public static boolean isBelowSpeedThreshold(Context context, long speedInMPS){
        boolean isDriveInProgress = PreferenceStore.getBoolean(context,"PREF_IS_DRIVE_IN_PROGRESS",false);
        int travelSpeed = 5;
        int parkedSpeed = 10;
        if(DriveSyncManager.getInstance().getConfig() !=null && DriveSyncManager.getInstance().getConfig().getSpeedSettings() !=null){
            travelSpeed = DriveSyncManager.getInstance().getConfig().getSpeedSettings().getTravelSpeed();
            parkedSpeed = DriveSyncManager.getInstance().getConfig().getSpeedSettings().getParkedSpeed();
        }
        // During a drive the parked speed is the limit (default 10); otherwise the travel speed is
        // (default 5). For example, 7 m/s gives true mid-drive (7 < 10) and false otherwise (7 < 5
        // fails).
        boolean isBelowSpeedThreshold = speedInMPS < (isDriveInProgress?parkedSpeed:travelSpeed) ? true : false;
        return isBelowSpeedThreshold;
    }

    public static void writeRecordOrReport(final Context context, final BluetoothEvent entry, final BluetoothEventDatabase bluetoothEventDatabase) {
        try{
            bluetoothEventDatabase.insertEvent(entry);
        }catch (Exception e){
            long throttleMilliSecs = 3600l;
            ServiceErrorLogger.report(context,BluetoothEventDatabase.getDatabaseFileName()+" write", "SQLite", null, throttleMilliSecs);
        }
    }

    /**
     * Unlike writeRecordOrReport, this lets any insert exception propagate to the caller.
     */
    public static void writeRecord(BluetoothEventDatabase bluetoothEventDatabase, BluetoothEvent entry) {
        bluetoothEventDatabase.insertEvent(entry);
    }
}
