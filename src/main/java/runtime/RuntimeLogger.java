package runtime;

import android.os.Build;
import android.util.Log;

import com.fullstory.FS;

public final class RuntimeLogger {
    /**
     * Android log tags longer than 23 characters are rejected by Log.isLoggable below API 26, so
     * the prefix plus suffix is cut to 23. For example, "TRuntime." (9 chars) plus a 20-char
     * suffix gives 29 chars, which becomes the first 23.
     */
    private static String buildTag(String str, String str2) {
        String str3 = str + str2;
        return str3.length() > 23 ? str3.substring(0, 23) : str3;
    }

    public static void debug(String str, String str2, Object obj) {
        String tagFor = tagFor(str);
        // Formatting runs only when this tag is loggable at DEBUG (3), so disabled logging never
        // pays for String.format.
        if (Log.isLoggable(tagFor, 3)) {
            FS.log_d(tagFor, String.format(str2, obj));
        }
    }

    public static void debugArgs(String str, String str2, Object... objArr) {
        String tagFor = tagFor(str);
        if (Log.isLoggable(tagFor, 3)) {
            FS.log_d(tagFor, String.format(str2, objArr));
        }
    }

    public static void error(String str, String str2, Throwable th) {
        String tagFor = tagFor(str);
        // Level 6 is ERROR. The message is passed through unformatted together with the throwable.
        if (Log.isLoggable(tagFor, 6)) {
            FS.log_e(tagFor, str2, th);
        }
    }

    /**
     * The tag is trimmed only below API 26. On newer releases the full "TRuntime."-prefixed tag is
     * kept.
     */
    private static String tagFor(String str) {
        if (Build.VERSION.SDK_INT < 26) {
            return buildTag("TRuntime.", str);
        }
        return "TRuntime." + str;
    }

    public static void info(String str, String str2, Object obj) {
        String tagFor = tagFor(str);
        if (Log.isLoggable(tagFor, 4)) {
            FS.log_i(tagFor, String.format(str2, obj));
        }
    }

    public static void warn(String str, String str2, Object obj) {
        String tagFor = tagFor(str);
        if (Log.isLoggable(tagFor, 5)) {
            FS.log_w(tagFor, String.format(str2, obj));
        }
    }
}
