/*
 * Always ends the same way, whatever the redirect holds: it dismisses the dialog, sends a
 * temporarily-unavailable AuthError through MigratedFlavorResolver.handleLoginFailure, and
 * finishes the activity.
 */
package com.cyronia.mileiq.migration;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;

import com.cyronia.iqauthentication.AuthError;

import java.net.HttpURLConnection;

/**
 * Handles the sign-in page's success redirect (a "code" to trade for the account's tokens). The
 * trade goes to the sign-in service's token endpoint, which can't be had here, so no token comes
 * back: the progress dialog is dismissed and the sign-in is reported failed, as the page's own
 * error redirect is.
 */
public final class MSALoginCallbackHandler {

    private MSALoginCallbackHandler() {
    }

    public static void handleCallback(Activity activity, Uri uri, ProgressDialog progressDialog) {
        // Dismissed first so the dialog is gone before the activity finishes.
        progressDialog.dismiss();
        // The error carries HTTP 503; the event that follows is the no-token failure.
        MigratedFlavorResolver.handleLoginFailure(new AuthError(HttpURLConnection.HTTP_UNAVAILABLE,
                "temporarily_unavailable", "the sign-in service's token endpoint can't be reached"));
        activity.finish();
    }
}
