/*
 * Decides, for each end of a drive, whether its location name is set semi-bold, using only whether
 * that end's named-location id is non-empty. Null and empty ids both count as unnamed.
 */
package com.cyronia.mileiq.util;

import android.text.TextUtils;

import com.cyronia.mileiq.service.api.types.IDriveMutable;

/**
 * Text styles of a drive card's location names.
 */
public final class DriveLocationStyles {

    private DriveLocationStyles() {
    }

    /** A side the user has named (it has a named location) shows in the semi-bold face. */
    public static boolean isSemiBold(IDriveMutable drive, boolean start) {
        return !TextUtils.isEmpty(start ? drive.getStartNamedLocationId() : drive.getEndNamedLocationId());
    }
}
