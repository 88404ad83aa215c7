/*
 * A single id-to-drive lookup; the implementer decides the answer for an id the list lacks.
 */
package com.cyronia.mileiq.fragments;

import com.cyronia.mileiq.service.api.types.IDriveMutable;

/**
 * Lets a page shown beside the drive list look up a drive the list holds by its id.
 */
public interface DriveListCallbacks {
    IDriveMutable findDrive(String driveId);
}
