/*
 * One id-to-drive lookup a child page calls on its parent; the implementer decides what an unknown
 * id returns.
 */
package com.cyronia.mileiq.fragments;

import com.cyronia.mileiq.service.api.types.IDriveMutable;

/**
 * Lets a child page of the drive list look up a drive the list holds by its id (the join page
 * reads the two drives to join, or the joined drive to undo, through its parent).
 */
public interface DriveInfoCallbacks {
    IDriveMutable getDrive(String driveId);
}
