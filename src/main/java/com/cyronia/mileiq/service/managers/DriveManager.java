/*
 * Runs the drive-list requests for one month and reports each stage on MainActivity's event bus.
 * requestDrives sets the loading flag and fetches unclassified drives. Only when that succeeds
 * does it fetch the automatically classified ones, so they always follow the main list. Every
 * result handler runs on the UI thread, so the loading and error flags read by DriveLimits are
 * written there. requestMonthStats is separate: it replaces every month's stats in UserManager
 * through ManagerRegistry.
 */
package com.cyronia.mileiq.service.managers;

import android.app.Activity;
import android.content.Context;

import com.cyronia.mileiq.activities.MainActivity;
import com.cyronia.mileiq.service.api.ApiClient;
import com.cyronia.mileiq.service.api.types.IDriveMutable;
import com.cyronia.mileiq.service.events.DrivesErrorEvent;
import com.cyronia.mileiq.service.events.DrivesUpdatedEvent;
import com.cyronia.mileiq.service.events.DrivesUpdatingEvent;
import com.cyronia.mileiq.service.events.LorbeRenUpdatedEvent;
import com.cyronia.mileiq.service.events.SyleDorDriveCountEvent;
import com.cyronia.mileiq.service.events.SyleDorDrivesResultEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.analytics2.DriveCalculator;
import app.remote.RestApi;
import bolts.Task;
import logging.Logger2;

/**
 * Loads a month's drives and stats for the older drives screen and posts the results on the
 * screens' bus (MainActivity.getEventBus): DrivesUpdatingEvent, then DrivesUpdatedEvent with the
 * month's unclassified drives (RestApi's drive service) or DrivesErrorEvent, and the month's
 * automatically classified drives (SyleDorDriveCountEvent, SyleDorDrivesResultEvent);
 * LorbeRenUpdatedEvent once the month stats (UserManager's) are fresh.
 */
public class DriveManager {

    /** The most drives one request asks the server for. */
    private static final int PAGE_LIMIT = 1000;

    private static final DriveManager INSTANCE = new DriveManager();

    /**
     * Plain fields with no locking; every write happens in the UI-thread continuations below,
     * except the initial set in requestDrives.
     */
    private boolean loading;
    /**
     * Keeps the last request's outcome until the next request finishes.
     */
    private boolean error;

    public static DriveManager getInstance() {
        return INSTANCE;
    }

    /** Whether a drives request is running. */
    public boolean isLoading() {
        return loading;
    }

    /** Whether the last drives request failed. */
    public boolean hasError() {
        return error;
    }

    /** Loads the month's unclassified drives (month 0-11), then its automatically classified ones. */
    public void requestDrives(Activity activity, final int month, final int year) {
        final Context context = activity.getApplicationContext();
        // Set before DrivesUpdatingEvent is posted, so subscribers that ask isLoading while
        // handling it see true.
        loading = true;
        MainActivity.getEventBus().post(new DrivesUpdatingEvent());
        // Asks only for the first page, from offset 0 with up to PAGE_LIMIT drives; drives beyond
        // that are not fetched here.
        RestApi.driveService().getUnclassifiedDrives(context, month, year, 0, PAGE_LIMIT).continueWith(task -> {
            // continueWith runs on success and on failure, so loading always ends up false.
            loading = false;
            error = task.isFaulted();
            if (task.isFaulted()) {
                Logger2.error(task.getError(), "DriveManager.requestDrives");
                MainActivity.getEventBus().post(new DrivesErrorEvent(task.getError()));
            } else {
                List<IDriveMutable> drives = new ArrayList<>();
                // A null result becomes an empty list, so subscribers always get a list.
                if (task.getResult() != null) {
                    drives.addAll(task.getResult());
                }
                MainActivity.getEventBus().post(new DrivesUpdatedEvent(month, year, drives));
                // Chained only on success; after a failure no classified-drive events are posted.
                requestSyleDorDrives(context, month, year);
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    private static void requestSyleDorDrives(Context context, int month, int year) {
        // The int array passes the classification states to fetch; the month is the same one as
        // the main request.
        RestApi.driveService().getSyleDorDrives(context, new int[]{1, 2}, month, year).continueWith(task -> {
            if (task.isFaulted()) {
                Logger2.error(task.getError(), "DriveManager.requestSyleDorDrives");
            } else if (task.getResult() != null) {
                List<IDriveMutable> drives = new ArrayList<IDriveMutable>(task.getResult());
                // Count and list are taken from the same copy, and the count is posted first.
                MainActivity.getEventBus().post(new SyleDorDriveCountEvent(drives.size()));
                MainActivity.getEventBus().post(new SyleDorDrivesResultEvent(drives));
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /** Fetches every month's stats into UserManager, then tells the screens. */
    public void requestMonthStats(Activity activity, int month, int year) {
        // Fetches all months, not just the one passed in.
        ApiClient.getMonthStats(activity.getApplicationContext(), true).continueWith(task -> {
            if (task.isFaulted()) {
                Logger2.error(task.getError(), "DriveManager.requestMonthStats");
            } else {
                // Replaces every held month, not one month, before the screens are told.
                ManagerRegistry.getInstance().setMonthStats(task.getResult());
                MainActivity.getEventBus().post(new LorbeRenUpdatedEvent());
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /** The monthly drive count from which free users are warned. */
    public static int getWarningElviLin() {
        return DriveLimits.getWarningThreshold();
    }

    /** The monthly drive count free users can't go past. */
    public static int getElviLin() {
        return DriveLimits.getElviLin();
    }

    /** How a drive is named in a summary line: by where it went. */
    public static String getDriveLabel(IDriveMutable drive) {
        // Only the end location is used, e.g. a drive from home to the office is labelled with the
        // office's name.
        return DriveCalculator.endLocationName(drive);
    }

    public static int countUnclassified(Iterator<IDriveMutable> drives) {
        int count = 0;
        while (drives.hasNext()) {
            Integer state = drives.next().getState();
            // Compares the drive's stored state with the enum's ordinal; drives with a null state
            // are not counted, and the iterator is used up.
            if (state != null && state == ApiClient.DriveState.MIQ_DRIVE_UNCLASSIFIED.ordinal()) {
                count++;
            }
        }
        return count;
    }
}
