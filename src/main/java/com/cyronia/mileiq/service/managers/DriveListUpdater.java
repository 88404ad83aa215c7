/*
 * Wraps DriveCalculator's naming, value and limit helpers for the older drive list, and saves a
 * batch of drives through RestApi's updater. saveDrives starts every save at once and joins their
 * callbacks into a single bolts Task. A shared counter decides when all have succeeded, and the
 * first failure completes the task at once.
 */
package com.cyronia.mileiq.service.managers;

import android.content.Context;

import com.cyronia.iqupdate.Callback2;
import com.cyronia.mileiq.service.api.ApiClient;
import com.cyronia.mileiq.service.api.types.IDrive;
import com.cyronia.mileiq.service.api.types.IDriveMutable;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.analytics2.DriveCalculator;
import app.remote.RestApi;
import bolts.Task;
import bolts.TaskCompletionSource;

/** Drive names, values and saving for the legacy drive list (DriveCalculator and RestApi's updater). */
public final class DriveListUpdater {

    private DriveListUpdater() {
    }

    /** The free-drive limit a month (40). */
    public static int getFreeElviLin() {
        return DriveCalculator.defaultLimit();
    }

    public static String getStartName(IDriveMutable drive) {
        return DriveCalculator.startLocationName(drive);
    }

    public static String getEndName(IDriveMutable drive) {
        return DriveCalculator.endLocationName(drive);
    }

    public static String getStartLocationName(IDrive drive) {
        return DriveCalculator.startLocationName(drive);
    }

    public static String getEndLocationName(IDrive drive) {
        return DriveCalculator.endLocationName(drive);
    }

    public static double getDriveValue(IDriveMutable drive, int purposeType) {
        return DriveCalculator.totalValueWithFeesMutable(drive, purposeType);
    }

    /** Saves every drive; completes when all are saved, failing with the first error. */
    public static Task<Void> saveDrives(Context context, List<IDriveMutable> drives, ApiClient apiClient) {
        final TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        // An empty or null list completes at once with success, so callers need no special case.
        if (drives == null || drives.isEmpty()) {
            done.setResult(null);
            return done.getTask();
        }
        // Counts down once per successful save; the task succeeds only when it reaches zero.
        final AtomicInteger left = new AtomicInteger(drives.size());
        for (IDriveMutable drive : drives) {
            // The saves are not chained: all are issued inside this loop, and their callbacks may
            // arrive in any order.
            drive.save(context, RestApi.getUpdater(), new Callback2<Void>() {
                @Override
                public void onSuccess(Void result) {
                    if (left.decrementAndGet() == 0) {
                        // trySetResult rather than setResult, because an earlier failure may
                        // already have completed the task.
                        done.trySetResult(null);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    // The first failure completes the task with its error. Later failures and
                    // successes then change nothing; for three drives where the second fails, the
                    // counter never reaches zero, and the task already holds that error.
                    done.trySetError(e);
                }
            });
        }
        return done.getTask();
    }
}
