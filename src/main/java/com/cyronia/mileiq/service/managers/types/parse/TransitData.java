/*
 * Transit record tagged "TransitData_Parse" that never asks for upload; save returns a task
 * already completed with null, so a save call writes nothing.
 */
package com.cyronia.mileiq.service.managers.types.parse;

import android.content.Context;

import bolts.Task;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyronia.mileiq.service.managers.types.BaseTransitData;

public class TransitData extends BaseTransitData {

    @JsonIgnore
    @Override
    public String getType() {
        return "TransitData_Parse";
    }

    @Override
    public boolean shouldUpload() {
        return false;
    }

    @Override
    public Task<Void> save(Context context) {
        return Task.forResult(null);
    }
}
