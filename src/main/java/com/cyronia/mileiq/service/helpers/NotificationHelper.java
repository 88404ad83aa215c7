/*
 * Forwards a single cancel call to app.util.NotificationHelper, using the fixed id of the
 * location-permission warning.
 */
package com.cyronia.mileiq.service.helpers;

import android.content.Context;

/** The legacy screens' notification calls, on app.util.NotificationHelper's notifications. */
public final class NotificationHelper {

    /** The service warning posted while location permission is missing. */
    private static final int ID_NOTIFICATION_PERMISSION = 1103;

    private NotificationHelper() {
    }

    public static void clearLocationNotification(Context context) {
        // Cancelling by id removes only that notification and leaves the app's others showing.
        app.util.NotificationHelper.cancel(context, ID_NOTIFICATION_PERMISSION);
    }
}
