/*
 * Matches drives to a named location by comparing location ids. findDrives collects every drive
 * whose start or end id equals the location's. updateDrive finds the listed copy of a drive by
 * object id, copies that drive's start and end location ids onto it, and reports its index. Both
 * use up the iterator they are given.
 */
package com.cyronia.mileiq.service.managers;

import com.cyronia.mileiq.service.api.ApiClient;
import com.cyronia.mileiq.service.api.types.IDriveMutable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Finds the listed drives that start or end at a named location. */
public class DriveLocationMatcher {

    private DriveLocationMatcher() {
    }

    /** The drives whose start or end is the named location. */
    public static List<IDriveMutable> findDrives(Iterator<IDriveMutable> drives, ApiClient.NamedLocationRef location) {
        // Keeps the iterator's order; a location with a null id matches nothing and gives an empty
        // list.
        List<IDriveMutable> found = new ArrayList<>();
        while (drives.hasNext()) {
            IDriveMutable drive = drives.next();
            if (isAt(drive, location)) {
                found.add(drive);
            }
        }
        return found;
    }

    /**
     * Puts the drive's named locations on the listed drive with its id and returns that drive's
     * position in the list, or -1 when the drive isn't listed.
     */
    public static int updateDrive(Iterator<IDriveMutable> drives, ApiClient.NamedLocationRef location, IDriveMutable drive) {
        // The index counts from wherever the iterator starts, so it matches a list position only
        // if the iterator is fresh.
        int position = 0;
        while (drives.hasNext()) {
            IDriveMutable listed = drives.next();
            // Listed drives without an object id never match, and a drive with a null id matches
            // nothing.
            if (listed.getObjectId() != null && listed.getObjectId().equals(drive.getObjectId())) {
                // When the listed entry is the same object, it already holds the ids, so copying
                // is skipped but its position is still returned.
                if (listed != drive) {
                    listed.setStartNamedLocationId(drive.getStartNamedLocationId());
                    listed.setEndNamedLocationId(drive.getEndNamedLocationId());
                }
                // Stops at the first match, so a later duplicate with the same id is left as it
                // was.
                return position;
            }
            position++;
        }
        return -1;
    }

    private static boolean isAt(IDriveMutable drive, ApiClient.NamedLocationRef location) {
        String id = location.getId();
        return id != null && (id.equals(drive.getStartNamedLocationId()) || id.equals(drive.getEndNamedLocationId()));
    }
}
