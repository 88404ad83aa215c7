/*
 * Wraps UploadDataManager's default upload so callers start it at once with flush, or later
 * through one shared main-thread handler with scheduleFlush; both pass on only the application
 * context.
 */
package com.cyronia.mileiq.facility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.upload2.UploadDataManager;

/**
 * Pushes the changes the app has queued for the server (the upload queue of UploadDataManager)
 * now, or after a delay; the drive list flushes after classifying drives.
 */
public class DataResetHelper {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void flush(Context context) {
        UploadDataManager.getInstance().startDefaultUpload(context.getApplicationContext());
    }

    /**
     * A later call replaces a flush still waiting, so a burst of classifications flushes once.
     */
    public static void scheduleFlush(Context context, long delayMillis) {
        final Context appContext = context.getApplicationContext();
        // Clears every pending callback of this handler, which only this class posts to; calls at
        // 0 ms and 300 ms with a 1000 ms delay flush once, at 1300 ms.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                flush(appContext);
            }
        }, delayMillis);
    }
}
