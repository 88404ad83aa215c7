/*
 * Posts, replaces and cancels the app's notifications through NotificationManagerCompat, and gives
 * each kind a fixed id so a new post replaces the previous one of that kind. Each post method
 * builds an activity Intent with a private factory and wraps it with createPendingIntent, using
 * the notification id as request code. It then sends the notification on a channel that
 * createNotificationChannels registers on Android O and later. findActiveWarningId probes for the
 * PendingIntents of service warnings to learn which warning is current, and cancelIfCurrent uses
 * that result. A null result from getUnclassifiedDrivesMessage makes
 * postUnclassifiedDrivesNotification cancel instead of post.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.cyronia.mileiq.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.prefs.PreferenceStore;
import logging.Logger2;

public class NotificationHelper {
    /**
     * Ids for single-slot notifications. Posting again with the same id replaces the shown
     * notification instead of adding another.
     */
    private static final int ID_UNCLASSIFIED_DRIVES = 1000;
    private static final int ID_AUTO_RESUME = 1001;
    private static final int ID_REGISTERED = 1003;

    /**
     * Service warning ids. Each one is also the PendingIntent request code, which is how
     * findActiveWarningId tells the warnings apart even though several share one intent action.
     */
    private static final int ID_NOTIFICATION = 1100;
    private static final int ID_NOTIFICATION_LOGIN = 1101;
    private static final int ID_NOTIFICATION_FATAL = 1102;
    private static final int ID_NOTIFICATION_PERMISSION = 1103;

    /**
     * Every push message reuses this one slot, so only the latest push is visible.
     */
    private static final int ID_PUSH_NOTIFICATION = 1200;

    /**
     * Cancels the warning only when it is the first one findActiveWarningId reports. For example,
     * if PendingIntents exist for both ID_NOTIFICATION and ID_NOTIFICATION_FATAL, a call with
     * ID_NOTIFICATION_FATAL does nothing, because the probe returns ID_NOTIFICATION first.
     * ID_NOTIFICATION_PERMISSION is never probed, so a call with it never cancels anything.
     */
    public static void cancelIfCurrent(Context context, int id) {
        int current = findActiveWarningId(context);
        if (current == id) {
            NotificationManagerCompat.from(context.getApplicationContext()).cancel(current);
        }
    }

    /**
     * Removes every notification this app has posted, including ones not created by this class.
     */
    public static void cancelAll(Context context) {
        NotificationManagerCompat.from(context.getApplicationContext()).cancelAll();
    }

    public static void cancel(Context context, int id) {
        NotificationManagerCompat.from(context.getApplicationContext()).cancel(id);
    }

    public static void cancelAutoResumeNotification(Context context) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context.getApplicationContext());
        notificationManagerCompat.cancel(ID_AUTO_RESUME);
    }

    public static void cancelRegisteredNotification(Context context) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context.getApplicationContext());
        notificationManagerCompat.cancel(ID_REGISTERED);
    }

    public static void cancelUnclassifiedDrivesNotification(Context context) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context.getApplicationContext());
        notificationManagerCompat.cancel(ID_UNCLASSIFIED_DRIVES);
    }

    @SuppressLint("NewApi")
    public static void createNotificationChannels(Context context) {
        // Notification channels exist only from Android O. Below that, NotificationCompat ignores
        // the channel ids the builders pass, so nothing needs registering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            List<NotificationChannel> notificationChannels = new ArrayList<>();

            // High importance lets drive alerts and service warnings sound, vibrate and light the
            // LED. The channel id strings here must match the ones the builders below pass.
            NotificationChannel alertsChannel = new NotificationChannel("com.cyronia.mileiq.CHANNEL_DD_ALERTS", context.getString(R.string.notification_channel_alerts), NotificationManager.IMPORTANCE_HIGH);
            alertsChannel.enableLights(true);
            alertsChannel.setLightColor(Color.RED);
            alertsChannel.enableVibration(true);
            alertsChannel.setVibrationPattern(new long[]{0, 200, 300, 400, 500, 400, 200, 200, 1000});
            alertsChannel.setDescription(context.getString(R.string.notification_channel_alerts_description));
            notificationChannels.add(alertsChannel);

            NotificationChannel classificationChannel = new NotificationChannel("com.cyronia.mileiq.CHANNEL_CLASSIFICATION_REMINDERS", context.getString(R.string.notification_channel_classification_reminders), NotificationManager.IMPORTANCE_DEFAULT);
            classificationChannel.setDescription(context.getString(R.string.notification_channel_classification_reminders_description));
            notificationChannels.add(classificationChannel);

            NotificationChannel ddStatusChannel = new NotificationChannel("com.cyronia.mileiq.CHANNEL_DD_STATUS", context.getString(R.string.notification_channel_dd_status), NotificationManager.IMPORTANCE_LOW);
            ddStatusChannel.setDescription(context.getString(R.string.notification_channel_dd_status_description));
            notificationChannels.add(ddStatusChannel);

            NotificationChannel promotionalChannel = new NotificationChannel("com.cyronia.mileiq.CHANNEL_PROMOTIONAL", context.getString(R.string.notification_channel_promotional), NotificationManager.IMPORTANCE_DEFAULT);
            promotionalChannel.setDescription(context.getString(R.string.notification_channel_promotional_description));
            notificationChannels.add(promotionalChannel);

            NotificationChannel appChannel = new NotificationChannel("com.cyronia.mileiq.CHANNEL_CLASSIFICATION_MILEIQ_APP", context.getString(R.string.notification_channel_mileiq_app_features), NotificationManager.IMPORTANCE_LOW);
            appChannel.setDescription(context.getString(R.string.notification_channel_mileiq_app_features_description));
            notificationChannels.add(appChannel);

            // Registers all five channels in one call. The system accepts channels that already
            // exist, so this can be called more than once.
            notificationManager.createNotificationChannels(notificationChannels);
        }
    }

    /**
     * Builds the ongoing drive-detection notification but does not post it. It uses the
     * low-importance status channel, and secret visibility keeps it off a secure lock screen. The
     * caller's requestCode keeps its PendingIntent apart from others that use the same action.
     */
    public static Notification buildForegroundServiceNotification(Context context, int requestCode) {
        // FLAG_UPDATE_CURRENT lets a later call with the same request code refresh the extras of
        // an existing PendingIntent. In this method FLAG_IMMUTABLE is added from Android O on.
        int pendingIntentFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;

        final Intent intent = createForegroundServiceIntent();
        final PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), requestCode, intent, pendingIntentFlags);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context.getApplicationContext(), "com.cyronia.mileiq.CHANNEL_DD_STATUS")
                .setContentTitle(context.getString(R.string.mileiq))
                .setContentText(context.getString(R.string.notification_detecting_drives))
                .setSmallIcon(R.drawable.icon_notification)
                .setColor(ContextCompat.getColor(context, R.color.mileiq_dark_gray))
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setOngoing(true)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET)
                .setContentIntent(pendingIntent);

        return mBuilder.build();
    }

    /**
     * Every notification and the active-warning probe use this helper. From Android M the flags
     * always include FLAG_IMMUTABLE, so the receiver can't alter the wrapped intent. PendingIntent
     * matching compares the intent's action and the request code, not its extras or flags, so the
     * caller's id keeps intents with the same action separate.
     */
    private static PendingIntent createPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.getActivity(context.getApplicationContext(), requestCode, intent, flags | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getActivity(context.getApplicationContext(), requestCode, intent, flags);
        }
    }

    /**
     * Probes in a fixed order (generic, then login, then fatal) and returns the first warning
     * whose PendingIntent still exists, or -1 when none does. Each probe intent needs only the
     * matching action, because extras and flags don't take part in PendingIntent matching.
     */
    private static int findActiveWarningId(Context context) {
        Intent intentUnknown = new Intent("com.cyronia.mileiq.ACTION_NOTIFICATION");
        if (isPendingIntentActive(context, intentUnknown, ID_NOTIFICATION)) {
            return ID_NOTIFICATION;
        }

        Intent intentLogin = new Intent("com.cyronia.mileiq.ACTION_NOTIFICATION_LOGIN");
        if (isPendingIntentActive(context, intentLogin, ID_NOTIFICATION_LOGIN)) {
            return ID_NOTIFICATION_LOGIN;
        }

        Intent intentFatal = new Intent("com.cyronia.mileiq.ACTION_NOTIFICATION_FATAL");
        if (isPendingIntentActive(context, intentFatal, ID_NOTIFICATION_FATAL)) {
            return ID_NOTIFICATION_FATAL;
        }

        return -1;
    }

    /**
     * The intent factories below all add CLEAR_TOP and SINGLE_TOP, so a tap reuses a running
     * instance of the target activity and closes the activities above it instead of stacking a new
     * one. Each factory also records its origin in EXTRA_SOURCE.
     */
    private static Intent createAutoResumeIntent() {
        Intent intent = new Intent("com.cyronia.mileiq.ACTION_NOTIFICATION");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("EXTRA_SOURCE", "Auto Resume Detection");

        return intent;
    }

    private static Intent createForegroundServiceIntent() {
        Intent intent = new Intent("com.cyronia.mileiq.ACTION_NOTIFICATION");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("EXTRA_SOURCE", "Foreground Service");

        return intent;
    }

    /**
     * The tracking type and service id are always put, even when null. The message id and action
     * are added only when non-null, so the opened screen sees them as absent rather than null.
     */
    private static Intent createPushIntent(String type, String serviceId, String messageId, String action) {
        Intent intent = new Intent("com.cyronia.mileiq.ACTION_NOTIFICATION");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("EXTRA_SOURCE", "Push Notification");
        intent.putExtra("EXTRA_TRACKING", type);
        intent.putExtra("EXTRA_SERVICE", serviceId);

        if (messageId != null) {
            intent.putExtra("EXTRA_MESSAGE_ID", messageId);
        }

        if (action != null) {
            intent.putExtra("EXTRA_ACTION", action);
        }

        return intent;
    }

    /**
     * Maps a warning id to its own action and a tracking type. ID_NOTIFICATION_FATAL and
     * ID_NOTIFICATION_PERMISSION both keep the default "Fatal". Any other id throws, which
     * postServiceWarningNotification avoids by returning early for unknown ids.
     */
    private static Intent createServiceWarningIntent(int id) {
        Intent intent;
        String type = "Fatal";

        switch (id) {
            case ID_NOTIFICATION:
                intent = new Intent("com.cyronia.mileiq.ACTION_NOTIFICATION");
                type = "Unknown";
                break;
            case ID_NOTIFICATION_LOGIN:
                intent = new Intent("com.cyronia.mileiq.ACTION_NOTIFICATION_LOGIN");
                type = "No User";
                break;
            case ID_NOTIFICATION_FATAL:
                intent = new Intent("com.cyronia.mileiq.ACTION_NOTIFICATION_FATAL");
                break;
            case ID_NOTIFICATION_PERMISSION:
                intent = new Intent("com.cyronia.mileiq.ACTION_NOTIFICATION_PERMISSION");
                break;
            default:
                throw new IllegalArgumentException("unknown warningId");
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("EXTRA_SOURCE", "Service Warning");
        intent.putExtra("EXTRA_SERVICE_WARNING_TYPE", type);

        return intent;
    }

    /**
     * Carries the count behind the notification, so the opened screen receives it as an int extra.
     */
    private static Intent createUnclassifiedDrivesIntent(int driveCount) {
        Intent intent = new Intent("com.cyronia.mileiq.ACTION_NOTIFICATION");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("EXTRA_SOURCE", "Unclassified Drives Notification");
        intent.putExtra("EXTRA_UNCLASSIFIED_DRIVES_COUNT", driveCount);

        return intent;
    }

    /**
     * Reflects whether notifications are enabled for this app as a whole.
     */
    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context.getApplicationContext()).areNotificationsEnabled();
    }

    /**
     * Tells the user whether drive detection resumed on its own. success only picks the text, and
     * both outcomes use the same id, so a newer result replaces the older one.
     */
    public static void postAutoResumeNotification(final Context context, final boolean success) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context.getApplicationContext());

        String contentText = success ? context.getString(R.string.notification_auto_resume_success) : context.getString(R.string.notification_auto_resume_error);

        // FLAG_ONE_SHOT lets the tap intent fire only once, and auto-cancel removes the
        // notification when it is tapped.
        PendingIntent pendingIntent = createPendingIntent(context, ID_AUTO_RESUME, createAutoResumeIntent(), PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), "com.cyronia.mileiq.CHANNEL_DD_ALERTS")
                .setContentTitle(context.getString(R.string.mileiq))
                .setContentText(contentText)
                .setSmallIcon(R.drawable.icon_notification)
                .setColor(ContextCompat.getColor(context, R.color.mileiq_dark_gray))
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent);

        notificationManagerCompat.notify(ID_AUTO_RESUME, builder.build());
    }

    public static void postPushNotification(Context context, String message, String type, String serviceId, String messageId, String pushAction) {
        Logger2.d("Notification.postNotificationFromPush %s", messageId);

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context.getApplicationContext());
        // A null or empty message clears the current push notification instead of posting a blank
        // one.
        if (TextUtils.isEmpty(message)) {
            notificationManagerCompat.cancel(ID_PUSH_NOTIFICATION);
            return;
        }

        // Every push uses ID_PUSH_NOTIFICATION as its request code. FLAG_UPDATE_CURRENT makes a
        // newer push overwrite the extras of an earlier intent that is still pending. Without it,
        // a tap could open with the older message id and action.
        PendingIntent pendingIntent = createPendingIntent(context, ID_PUSH_NOTIFICATION, createPushIntent(type, serviceId, messageId, pushAction), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), "com.cyronia.mileiq.CHANNEL_CLASSIFICATION_MILEIQ_APP")
                .setContentTitle(context.getString(R.string.mileiq))
                .setContentText(message)
                .setSmallIcon(R.drawable.icon_notification)
                .setColor(ContextCompat.getColor(context, R.color.mileiq_dark_gray))
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent);

        notificationManagerCompat.notify(ID_PUSH_NOTIFICATION, builder.build());
    }

    /**
     * Every call is logged as a non-fatal message first, even for ids that are then ignored.
     */
    public static void postServiceWarningNotification(Context context, final int id, final String message) {
        AppLog.logNonFatalMessage("Notification.postServiceWarningNotification " + id + ": " + message);

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context.getApplicationContext());

        // Only the generic warning becomes a status notification. Login, fatal and permission
        // warnings keep the error category.
        String category = NotificationCompat.CATEGORY_ERROR;

        switch (id) {
            case ID_NOTIFICATION:
                category = NotificationCompat.CATEGORY_STATUS;
                break;
            // Each specific warning removes the generic one first, so the generic warning doesn't
            // stay shown beside the more precise one.
            case ID_NOTIFICATION_LOGIN:
                notificationManagerCompat.cancel(ID_NOTIFICATION);
                break;
            case ID_NOTIFICATION_FATAL:
                notificationManagerCompat.cancel(ID_NOTIFICATION);
                break;
            case ID_NOTIFICATION_PERMISSION:
                notificationManagerCompat.cancel(ID_NOTIFICATION);
                break;
            // Unknown ids post nothing. Returning here also keeps createServiceWarningIntent from
            // throwing.
            default:
                return;
        }

        Intent intent = createServiceWarningIntent(id);

        // The ticker is the app name, a colon and the message, formatted with the device locale.
        String tickerText = String.format(Locale.getDefault(), "%s: %s", context.getString(R.string.app_name), message);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), "com.cyronia.mileiq.CHANNEL_DD_ALERTS")
                .setContentTitle(context.getString(R.string.notification_service_warning))
                .setContentText(message)
                .setSmallIcon(R.drawable.icon_notification)
                .setDefaults(Notification.DEFAULT_ALL)
                .setTicker(tickerText)
                .setColor(ContextCompat.getColor(context, R.color.mileiq_dark_gray))
                .setCategory(category)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // Permission warnings can be posted again under the same id. This keeps those updates
        // silent after the first alert.
        if (id == ID_NOTIFICATION_PERMISSION) {
            builder.setOnlyAlertOnce(true);
        }

        // long messages get an expandable style
        if (message != null && message.length() > 38) {
            // The threshold is strict: a 38-character message stays on one line and a 39-character
            // one becomes expandable. A null message skips this check instead of failing on its
            // length.
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().bigText(message);
            builder.setStyle(bigTextStyle);
        }

        if (intent != null) {
            // FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this id and creates a fresh
            // one. findActiveWarningId then finds it again, and a tap carries this call's extras.
            PendingIntent pendingIntent = createPendingIntent(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.setContentIntent(pendingIntent);
        }

        notificationManagerCompat.notify(id, builder.build());
    }

    /**
     * Posts or clears the reminder about drives that still need classifying. Passing the result of
     * getUnclassifiedDrivesMessage makes a zero count clear it.
     */
    public static void postUnclassifiedDrivesNotification(Context context, int newUnclassifiedCount, String unclassifiedDrivesMessage) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context.getApplicationContext());
        if (unclassifiedDrivesMessage == null) {
            notificationManagerCompat.cancel(ID_UNCLASSIFIED_DRIVES);
            return;
        }

        PendingIntent pendingIntent = createPendingIntent(context, ID_UNCLASSIFIED_DRIVES, createUnclassifiedDrivesIntent(newUnclassifiedCount), PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), "com.cyronia.mileiq.CHANNEL_CLASSIFICATION_REMINDERS")
                .setContentTitle(context.getString(R.string.mileiq))
                .setContentText(unclassifiedDrivesMessage)
                .setSmallIcon(R.drawable.icon_notification)
                .setColor(ContextCompat.getColor(context, R.color.mileiq_dark_gray))
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent);

        notificationManagerCompat.notify(ID_UNCLASSIFIED_DRIVES, builder.build());
    }

    /**
     * Returns null when the count is zero or negative, which tells
     * postUnclassifiedDrivesNotification to cancel. When canDisplayCount is false, any positive
     * count gets the limit text. Otherwise counts above 50 are capped: 75 gives the "many" text
     * formatted with 50, while 3 gives the plural form for 3, with 3 also filling the placeholder.
     */
    public static String getUnclassifiedDrivesMessage(Context context, int unclassifiedCount, boolean canDisplayCount) {
        if (unclassifiedCount <= 0) {
            return null;
        }

        String message;
        if (!canDisplayCount) {
            message = context.getString(R.string.notification_unclassified_drives_limit_reached);
        } else if (unclassifiedCount > 50) {
            message = context.getString(R.string.notification_many_unclassified_drives, 50);
        } else {
            Resources res = context.getResources();
            message = res.getQuantityString(R.plurals.notification_unclassified_drives, unclassifiedCount, unclassifiedCount);
        }

        return message;
    }

    /**
     * FLAG_NO_CREATE returns null instead of creating a PendingIntent, so this checks only whether
     * one with the same action and request code still exists.
     */
    private static boolean isPendingIntentActive(Context context, Intent intent, int requestCode) {
        return createPendingIntent(context, requestCode, intent, PendingIntent.FLAG_NO_CREATE) != null;
    }

    public static void setDebugDriveNotifications(Context context, boolean flag, long timestamp) {
        // the stored value is read but not applied
        PreferenceStore.getBoolean(context, "PREF_DEBUG_DRIVE_NOTIFICATIONS", false);
    }
}
