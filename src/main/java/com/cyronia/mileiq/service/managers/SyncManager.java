/*
 * Reports syncing while DriveSyncManager is initialized and its batched transit count is above
 * zero.
 */
package com.cyronia.mileiq.service.managers;

import app.trip.prefs.DriveSyncManager;

/**
 * Whether recorded trips are still on their way to the server (DriveSyncManager's upload queue
 * holds transit data), so the drive list may not be complete yet.
 */
public class SyncManager {

    private static final SyncManager INSTANCE = new SyncManager();

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    public boolean isSyncing() {
        DriveSyncManager sync = DriveSyncManager.getInstance();
        // isInitialized is tested first, so the config and its context are never read before
        // setup; an uninitialized manager reports false.
        return sync.isInitialized() && sync.getBatchedTransitCount(sync.getConfig().getContext()) > 0;
    }
}
