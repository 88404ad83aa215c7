/*
 * Keeps counters for one drive list session between start and stop. The track methods bump them,
 * onDrivesLoaded sets the load count, and update sets the emptied flag. stop sends them all with
 * the elapsed seconds through trackMixpanel and marks the session ended, and the next start zeroes
 * everything.
 */
package com.cyronia.mileiq.tracking;

import app.analytics2.AnalyticsCoreManager;

/**
 * Counts what the user does on the drive list while it is shown (start to stop): drives loaded,
 * classified, deleted and undone. On stop the session is sent as one analytics event, then the
 * counts start again.
 */
public class AnalyticsTracker {

    private long startedAt;
    private int drivesLoaded;
    private int classified;
    private int deleted;
    private int undone;
    private int businessUndone;
    private int personalUndone;
    private int deleteUndone;
    private boolean emptied;

    public void start() {
        startedAt = System.currentTimeMillis();
        // The chained assignment zeroes all counts at once. start must run before stop sends
        // anything, since a startedAt of 0 means no session.
        drivesLoaded = classified = deleted = undone = businessUndone = personalUndone = deleteUndone = 0;
        emptied = false;
    }

    public void onDrivesLoaded(int count) {
        // Replaces the count rather than adding to it, so only the latest load's count is sent.
        drivesLoaded = count;
    }

    public void trackDriveClassified() {
        classified++;
    }

    public void trackDriveDeleted() {
        deleted++;
    }

    public void trackUndo() {
        undone++;
    }

    public void trackBusinessUndone() {
        businessUndone++;
    }

    public void trackPersonalUndone() {
        personalUndone++;
    }

    public void trackDeleteUndone() {
        deleteUndone++;
    }

    /** The list has been worked through to empty. */
    public void update(Object activeHolder) {
        emptied = true;
    }

    public void stop(Object activeHolder) {
        // A startedAt of 0 means no open session, so a second stop, or a stop before start, sends
        // nothing.
        if (startedAt == 0) {
            return;
        }
        // Integer division drops the part second; for example, 125,900 ms gives 125.
        long seconds = (System.currentTimeMillis() - startedAt) / 1000;
        AnalyticsCoreManager.getInstance().trackMixpanel("Drive List Session", AnalyticsCoreManager.jsonOfPairs(
                "Drives Loaded", drivesLoaded, "Classified", classified, "Deleted", deleted, "Undone", undone,
                "Business Undone", businessUndone, "Personal Undone", personalUndone, "Delete Undone", deleteUndone,
                "List Emptied", emptied, "Seconds", seconds));
        startedAt = 0;
    }
}
