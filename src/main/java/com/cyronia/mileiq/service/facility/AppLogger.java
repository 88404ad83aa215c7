/*
 * Adds no state of its own. Every method forwards to a method inherited from AppLog, and several
 * are reached under more than one name. The three enabled checks all follow the debug-build flag,
 * so in a release build they are all false. The log-file methods either list the files or hand
 * back temporary copies.
 */
package com.cyronia.mileiq.service.facility;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.util.AppLog;

/**
 * AppLog (log files, crash reports, service-error events) and the static log calls of
 * logging.Logger2, under the name the legacy code uses, with its few extra names.
 */
public class AppLogger extends AppLog {

    protected AppLogger() {
    }

    /**
     * Writes the message at info level.
     */
    public static void logEvent(String message) {
        info(message);
    }

    public static boolean isEnabled() {
        return isDebugBuild();
    }

    public static boolean isDebugEnabled() {
        return isDebugBuild();
    }

    public static boolean isTracingEnabled() {
        return isDebugBuild();
    }

    /**
     * The collected files are wrapped in a new ArrayList, so the caller may change the list
     * without touching AppLog's own.
     */
    public static ArrayList<File> getLogFiles(Context context) {
        return new ArrayList<>(collectLogFiles(context));
    }

    /** Copies of the log files (gzipped when asked) in a temporary folder, for attaching or upload. */
    public static List<File> getLogFiles(Context context, boolean gzip) {
        return copyExternalLogFiles(context, gzip);
    }

    public static File getLogFolder(Context context) {
        return getLogDir(context);
    }

    /**
     * deleteTempFiles and cleanUp make the same call and differ only in name.
     */
    public static void deleteTempFiles(List<File> files) {
        deleteFilesAndParentFolder(files);
    }

    public static void cleanUp(List<File> files) {
        deleteFilesAndParentFolder(files);
    }
}
