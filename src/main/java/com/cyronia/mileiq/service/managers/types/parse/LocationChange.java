/*
 * Base for the arrival and departure types in this package: it reports that nothing needs
 * uploading, and save returns a task already completed with null.
 */
package com.cyronia.mileiq.service.managers.types.parse;

import android.content.Context;

import bolts.Task;

import com.cyronia.mileiq.service.managers.types.BaseLocationChange;

public abstract class LocationChange extends BaseLocationChange {
    @Override
    public boolean shouldUpload() {
        return false;
    }

    @Override
    public Task<Void> save(Context context) {
        return Task.forResult(null);
    }
}
