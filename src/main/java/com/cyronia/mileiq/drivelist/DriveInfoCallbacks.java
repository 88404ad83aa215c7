package com.cyronia.mileiq.drivelist;

import com.cyronia.mileiq.service.api.types.IDriveMutable;

/**
 * The drive-lookup callbacks a drive list child page gets from its parent, with the round trip
 * lookup the ungroup page needs besides.
 */
public interface DriveInfoCallbacks extends com.cyronia.mileiq.fragments.DriveInfoCallbacks {
    /** The round trip with this id (the drive standing for its joined drives), or null. */
    IDriveMutable getRoundTripDrive(String roundTripDriveId);
}
