/*
 * Forwards every static call straight to Timber at one of five levels. The many names are aliases,
 * so debug, d and logDebug all reach Timber.d. Overloads that take a Throwable pass it to Timber
 * first, and Timber adds its stack trace to the message. The class keeps no state and does no
 * filtering, so which calls produce output depends only on the trees planted in Timber.
 */
package logging;

import timber.log.Timber;

/**
 * The app's static log calls. Messages go to Timber, so every planted tree (logcat, the rotating
 * log files that AppLog sets up) receives them. A message is used as a format only when
 * arguments follow it.
 */
public class Logger2 {

    /** The same calls on a value, for callers that write Logger2.logger.debug(...). */
    public static final Logger logger = Logger.instance;

    /**
     * Protected rather than private, so the class can be subclassed while callers still use the
     * static methods.
     */
    protected Logger2() {
    }

    public static void v(String message, Object... args) {
        Timber.v(message, args);
    }

    public static void d(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void i(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void i(Throwable t, String message, Object... args) {
        Timber.i(t, message, args);
    }

    public static void w(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void w(Throwable t, String message, Object... args) {
        Timber.w(t, message, args);
    }

    public static void e(String message, Object... args) {
        Timber.e(message, args);
    }

    /**
     * Takes (message, throwable) while Timber takes the throwable first; with no args the message
     * is never formatted, so a stray % is printed as it is.
     */
    public static void e(String message, Throwable t) {
        Timber.e(t, message);
    }

    /**
     * With no message, Timber logs only the throwable's stack trace.
     */
    public static void e(Throwable t) {
        Timber.e(t);
    }

    public static void e(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void verbose(String message, Object... args) {
        Timber.v(message, args);
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void debug(String message, Throwable t) {
        Timber.d(t, message);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void info(Throwable t, String message, Object... args) {
        Timber.i(t, message, args);
    }

    /**
     * Logs at info level, not error; it is identical to info(Throwable, ...).
     */
    public static void infoError(Throwable t, String message, Object... args) {
        Timber.i(t, message, args);
    }

    /**
     * All three log overloads forward at info level.
     */
    public static void log(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void log(Throwable t) {
        Timber.i(t);
    }

    public static void log(Throwable t, String message, Object... args) {
        Timber.i(t, message, args);
    }

    public static void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void warn(String message, Throwable t) {
        Timber.w(t, message);
    }

    public static void warn(Throwable t, String message, Object... args) {
        Timber.w(t, message, args);
    }

    /**
     * warning and warnError are aliases of warn.
     */
    public static void warning(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void warning(Throwable t, String message, Object... args) {
        Timber.w(t, message, args);
    }

    public static void warnError(Throwable t, String message, Object... args) {
        Timber.w(t, message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void error(String message, Throwable t) {
        Timber.e(t, message);
    }

    public static void error(Throwable t) {
        Timber.e(t);
    }

    public static void error(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    /**
     * exception, logException and error(Throwable) all log at error level.
     */
    public static void exception(Throwable t) {
        Timber.e(t);
    }

    public static void logException(Throwable t) {
        Timber.e(t);
    }

    public static void logException(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    /** Errors that carry their own report (see AppLog's logcat tree) are logged with it. */
    public static void reportError(Throwable t) {
        // String.valueOf turns a null message into the text "null", so Timber never receives a
        // null message.
        Timber.e(t, String.valueOf(t.getMessage()));
    }

    public static void logDebug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void logInfo(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void logError(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void logError(String message, Throwable t) {
        Timber.e(t, message);
    }

    public static void logError(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    /**
     * logFormat and logFormatted are identical info-level calls.
     */
    public static void logFormat(String format, Object... args) {
        Timber.i(format, args);
    }

    public static void logFormatted(String format, Object... args) {
        Timber.i(format, args);
    }
}
