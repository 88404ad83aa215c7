/*
 * Keeps one lazily created UploadDatabase for the process, plus a single-thread executor for
 * follow-up store work. Both are static, so every caller shares the same queue file and the same
 * worker.
 */
package com.cyronia.mileiq.service.db;

import android.content.Context;

import app.upload.UploadDatabase;
import app.upload.UploadDatabaseHelper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The store of the legacy UploadService's pending uploads: an app.upload.UploadDatabase in a file
 * of its own, so the app.upload2 upload jobs (which take every queue of their database and read
 * another record format) never see these records.
 */
public final class Database {

    /** The queue the pending uploads are kept in, oldest first. */
    public static final String UPLOADS = "uploads";

    /** Runs the store work that follows each upload, off the upload thread that waits for it. */
    public static final Executor executor = Executors.newSingleThreadExecutor();

    private static UploadDatabase instance;

    private Database() {
    }

    public static synchronized UploadDatabase getInstance(Context context) {
        // The method is synchronized on the class, so two threads racing here still build only one
        // instance.
        if (instance == null) {
            // The helper gets the application context, so the long-lived singleton holds no
            // activity.
            instance = new UploadDatabase(context, new UploadDatabaseHelper(context.getApplicationContext(), "PendingUploads.sqlite"));
        }
        return instance;
    }
}
