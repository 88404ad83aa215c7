package com.braze.push;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Stand-in for the engagement SDK's push handler (not served). The stand-in SDK sends no pushes of
 * its own, so no message is one of its pushes and the app handles every message itself.
 */
public class BrazeFirebaseMessagingService {

    public static boolean handleBrazeRemoteMessage(Context context, RemoteMessage remoteMessage) {
        return false;
    }
}
