package com.cyronia.mileiq.components;

import android.content.Context;

import com.cyronia.mileiq.service.api.ApiClient;

/**
 * Saves the names a drive card's location fields give: renames the drive's saved start or end
 * location, or creates a new named location at the given point.
 */
public interface NamedLocationPersister {
    void saveNamedLocation(Context context, boolean isStart, String labelText);

    ApiClient.NamedLocation createNamedLocation(Context context, String labelText, double latitude,
                                                double longitude, boolean isStart);
}
