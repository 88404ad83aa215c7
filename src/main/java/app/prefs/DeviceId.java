/*
 * Keeps a per-install device id in a static field, where 0 means unset, and mirrors it into the
 * package-named preference file. Callers normally go through createIfMissing, which restores the
 * saved value and generates a new id only when none is found. A new id is the creation time in
 * milliseconds.
 */
package app.prefs;

import android.content.Context;

import java.util.Date;

public class DeviceId {
    private static long deviceId;

    public static void generateId(Context context) {
        // Generating a second id in one process is treated as a programming error.
        if (deviceId != 0) {
            throw new AssertionError("device id already exists");
        }
        deviceId = new Date().getTime();
        if (context != null) {
            // Written with commit, so the id is on disk before the call returns.
            PreferenceStore.putLong(context, "PREF_DEVICE_ID", deviceId, true);
        }
    }

    public static boolean createIfMissing(Context context) {
        if (!restoreId(context)) {
            generateId(context);
            return true;
        }
        return false;
    }

    public static boolean restoreId(Context context) {
        // Reads storage only when the in-memory id is unset and a context is given.
        if (!(deviceId != 0 || context == null)) {
            deviceId = PreferenceStore.getLong(context, "PREF_DEVICE_ID", 0);
        }
        return deviceId != 0;
    }

    /**
     * After this call, restoreId reads the file again and no longer finds the key, so
     * createIfMissing makes a new id.
     */
    public static void clearId(Context context) {
        deviceId = 0;
        PreferenceStore.remove(context, "PREF_DEVICE_ID", false);
    }

    public static String toIdString() {
        return "A" + String.valueOf(deviceId);
    }
}
