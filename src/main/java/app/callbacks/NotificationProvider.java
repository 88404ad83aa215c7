package app.callbacks;

import android.app.Notification;
import android.content.Context;

/**
 * Interface for notification operations.
 *
 * Provides methods to show, dismiss, and query notifications within the app.
 */
public interface NotificationProvider {


    /**
     * Builds the notification.
     */
    Notification buildNotification(Context context);

    /**
     * Shows the notification.
     */
    void showNotification(Context context);

    /*
     * Dismisses the notification.
     */
    void dismissNotification(Context context);

    /**
     * Provide the id of the notification for posting or dismissal.
     */
    int getNotificationId(Context context);

}
