/*
 * Static read and write helpers over SharedPreferences in private mode. Overloads without a file
 * name use the file named after the application package, so values written through one overload
 * are visible to the others under the same key. The core writers take a commit flag, and the
 * overloads that omit it pass false.
 */
package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Silences lint warnings about commit versus apply, because each writer picks one at runtime from
 * its commit flag.
 */
@SuppressLint({"CommitPrefEdits", "ApplySharedPref"})
public class PreferenceStore {

    public static boolean getBoolean(final Context context, String storeName, final String key, final boolean defValue) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        return sharedPrefs.getBoolean(key, defValue);
    }

    // Doubles are kept as their raw long bits. The default is encoded the same way, so a missing
    // key returns defValue exactly.
    public static Double getDouble(final Context context, final String key, final double defValue) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        // For example, 1.0 is stored as the long 4607182418800017408 and converts back to 1.0.
        return Double.longBitsToDouble(sharedPrefs.getLong(key, Double.doubleToRawLongBits(defValue)));
    }

    public static int getInt(final Context context, final String key, final int defValue) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        return sharedPrefs.getInt(key, defValue);
    }

    // Reads from a named file. The three-argument getLong below passes the package name here.
    public static long getLong(Context context, String storeName, String key, long defValue) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        return sharedPrefs.getLong(key, defValue);
    }

    public static String getString(final Context context, final String key, final String defValue) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        return sharedPrefs.getString(key, defValue);
    }

    // True when the key exists, whatever its type or value.
    public static boolean contains(Context context, String storeName, String key) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        return sharedPrefs.contains(key);
    }

    public static long incrementLong(Context context, String fileName, String key, long defValue, boolean commit) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // A missing key starts from defValue, so defValue 0 yields 1 on the first call; at
        // Long.MAX_VALUE the sum wraps to Long.MIN_VALUE.
        long value = sharedPrefs.getLong(key, defValue) + 1;
        SharedPreferences.Editor editor = sharedPrefs.edit();
        // commit blocks until the value is on disk, while apply updates the in-memory map at once
        // and writes in the background.
        if (commit) {
            editor.putLong(key, value).commit();
        } else {
            editor.putLong(key, value).apply();
        }
        // Returns the new value even when apply has not yet reached disk.
        return value;
    }

    // Same commit-or-apply choice as incrementLong, applied to a boolean in a named file.
    public static void putBoolean(Context context, String fileName, String key, boolean value, boolean commit) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        if (commit) {
            editor.putBoolean(key, value).commit();
        } else {
            editor.putBoolean(key, value).apply();
        }
    }

    // Always writes the package-named file, because this writer has no file-name parameter.
    public static void putInt(Context context, String key, int value, boolean commit) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        if (commit) {
            editor.putInt(key, value).commit();
        } else {
            editor.putInt(key, value).apply();
        }
    }

    public static void putLong(Context context, String fileName, String key, long value, boolean commit) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        if (commit) {
            editor.putLong(key, value).commit();
        } else {
            editor.putLong(key, value).apply();
        }
    }

    // In SharedPreferences, putting a null string removes the key.
    public static void putString(Context context, String key, String value, boolean commit) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(context.getApplicationContext().getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        if (commit) {
            editor.putString(key, value).commit();
        } else {
            editor.putString(key, value).apply();
        }
    }

    // Removing a key that is not present changes nothing.
    public static void remove(Context context, String fileName, String key, boolean commit) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        if (commit) {
            editor.remove(key).commit();
        } else {
            editor.remove(key).apply();
        }
    }

    // The overloads from here on delegate to the named-file methods above, using the package name
    // as the file.
    public static boolean getBoolean(final Context context, final String key, boolean defValue) {
        return getBoolean(context, context.getApplicationContext().getPackageName(), key, defValue);
    }

    public static long getLong(final Context context, String key, long defValue) {
        return getLong(context, context.getApplicationContext().getPackageName(), key, defValue);
    }

    public static boolean contains(Context context, String key) {
        return contains(context, context.getApplicationContext().getPackageName(), key);
    }

    // Writes to a named file, but always with apply.
    public static void putBoolean(Context context, String fileName, String key, boolean value) {
        putBoolean(context, fileName, key, value, false);
    }

    public static void putBoolean(final Context context, final String key, final boolean value) {
        putBoolean(context, context.getApplicationContext().getPackageName(), key, value, false);
    }

    public static void putBoolean(final Context context, final String key, final boolean value, boolean commit) {
        putBoolean(context, context.getApplicationContext().getPackageName(), key, value, commit);
    }

    public static void putInt(final Context context, final String key, final int value) {
        putInt(context, key, value, false);
    }

    public static void putLong(Context context, String key, long value) {
        putLong(context, context.getApplicationContext().getPackageName(), key, value, false);
    }

    // DeviceId uses this overload with commit true, so its id goes to the package-named file
    // synchronously.
    public static void putLong(Context context, String key, long value, boolean commit) {
        putLong(context, context.getApplicationContext().getPackageName(), key, value, commit);
    }

    public static void putLong(Context context, String fileName, String key, long value) {
        putLong(context, fileName, key, value, false);
    }

    // DeviceId.clearId calls this with commit false, so the removal is queued with apply.
    public static void remove(Context context, String key, boolean commit) {
        remove(context, context.getApplicationContext().getPackageName(), key, commit);
    }

    // The same read under the numbered name one caller uses.
    public static boolean getBoolean2(Context context, String key, boolean defValue) {
        return getBoolean(context, key, defValue);
    }
}
