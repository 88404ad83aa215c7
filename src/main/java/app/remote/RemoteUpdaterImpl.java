/*
 * Bridges the update library's RemoteUpdater contract onto the app's own auth and API clients: the
 * session token comes from the stored AuthToken, and the write runs asynchronously with its
 * outcome translated into the library's Callback2.
 */
package app.remote;

import android.content.Context;

import com.cyronia.iqupdate.Callback2;
import com.cyronia.iqupdate.RemoteUpdater;

import api.AuthApi;
import api.AuthToken;
import app.analytics2.ApiClient;
import app.analytics2.ApiClient2;

/**
 * Sends an item's changed fields to the server as a class write: PUT classes/className/objectId
 * (POST when there is no objectId yet). The callback hears success with null, or the failure.
 */
class RemoteUpdaterImpl implements RemoteUpdater {

    @Override
    public String getSessionToken(Context context) {
        AuthToken token = AuthApi.getInstance().getToken(context);
        // No stored token means no session, so null is returned rather than an empty string.
        return token == null ? null : token.getToken();
    }

    @Override
    public void submitChanges(Context context, String objectId, String className, String json, Callback2<Void> callback) {
        ApiClient2.getInstance().putClassJsonAsync(context, className, objectId, json, ApiClient.executor, false)
                .continueWith(task -> {
                    // A cancelled task is not faulted, so it reaches onSuccess as well.
                    if (task.isFaulted()) {
                        callback.onFailure(task.getError());
                    } else {
                        callback.onSuccess(null);
                    }
                    return null;
                });
    }
}
