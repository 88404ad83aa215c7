/*
 * Payment history record tagged "PaymentHistory_Parse" that never asks for upload; save returns a
 * task already completed with null, so a save call writes nothing.
 */
package com.cyronia.mileiq.service.managers.types.parse;

import android.content.Context;

import bolts.Task;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyronia.mileiq.service.managers.types.UploadDataType;

public class PaymentHistory extends UploadDataType
{
    @Override
    public boolean shouldUpload() {
        return false;
    }

    @Override
    @JsonIgnore
    public String getType() {
        return "PaymentHistory_Parse";
    }

    @Override
    public Task<Void> save(Context context) {
        return Task.forResult(null);
    }
}
