/*
 * Static logging helpers that prefix every tag with "TRuntime." and forward to FullStory's FS
 * logger. Each message is sent only when Android's Log.isLoggable allows that level for the tag.
 */
package runtime;

import android.os.Build;
import android.util.Log;

import com.fullstory.FS;

public final class RuntimeLogger {
    /**
     * Below API 26, tags longer than 23 characters are cut to 23, the length Log.isLoggable
     * accepts there. For example, "TRuntime." (9 characters) plus a 20-character suffix makes 29,
     * which is trimmed to 23, so only the first 14 characters of the suffix remain.
     */
    private static String buildTag(String prefix, String suffix) {
        String tag = prefix + suffix;
        return tag.length() > 23 ? tag.substring(0, 23) : tag;
    }

    public static void debug(String tag, String format, Object arg) {
        String tagFor = tagFor(tag);
        if (Log.isLoggable(tagFor, Log.DEBUG)) {
            // String.format runs only after the level check, so suppressed messages are never
            // formatted.
            FS.log_d(tagFor, String.format(format, arg));
        }
    }

    public static void debugArgs(String tag, String format, Object... args) {
        String tagFor = tagFor(tag);
        if (Log.isLoggable(tagFor, Log.DEBUG)) {
            // The varargs array goes straight to String.format, so each argument fills its own
            // placeholder, whereas debug supplies exactly one.
            FS.log_d(tagFor, String.format(format, args));
        }
    }

    public static void error(String tag, String message, Throwable th) {
        String tagFor = tagFor(tag);
        if (Log.isLoggable(tagFor, Log.ERROR)) {
            FS.log_e(tagFor, message, th);
        }
    }

    private static String tagFor(String tag) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return buildTag("TRuntime.", tag);
        }
        return "TRuntime." + tag;
    }

    public static void info(String tag, String format, Object arg) {
        String tagFor = tagFor(tag);
        if (Log.isLoggable(tagFor, Log.INFO)) {
            FS.log_i(tagFor, String.format(format, arg));
        }
    }

    public static void warn(String tag, String format, Object arg) {
        String tagFor = tagFor(tag);
        if (Log.isLoggable(tagFor, Log.WARN)) {
            FS.log_w(tagFor, String.format(format, arg));
        }
    }
}
