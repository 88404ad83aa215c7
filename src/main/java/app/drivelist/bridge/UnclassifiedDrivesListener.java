/*
 * Callback that receives the drive list fragment when unclassified drives update.
 */
package app.drivelist.bridge;

import com.cyronia.mileiq.drivelist.unclassified.DriveListFragment;

public interface UnclassifiedDrivesListener {
    void onUnclassifiedDrivesUpdated(DriveListFragment fragment);
}
