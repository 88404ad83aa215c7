package com.cyronia.iqupdate;

import android.content.Context;

public interface RemoteUpdater
{
    /**
     * Called to get the session token.
     */
    abstract public String getSessionToken(Context context);

    /**
     * Perform the update.
     * @param context
     * @param objectId
     * @param className
     * @param json JSON containing the updated fields.
     * @param callback Called with success = null or Exception describing the failure.
     */
    abstract public void submitChanges(Context context, String objectId, String className, String json, Callback2<Void> callback);
}
