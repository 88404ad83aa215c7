/*
 * Processes a push message that arrives wrapped in an app-specific broadcast whose
 * EXTRA_ORIGINAL_INTENT carries the original message intent. An instance built with
 * foreground=true handles the message and then aborts the broadcast, so receivers later in the
 * order get nothing. Other instances handle it as background. processMessage branches on the
 * GoogleCloudMessaging message type and on the "from" extra. One sender can trigger a
 * custom-action rebroadcast, a settings reload or a notification; the other can trigger a settings
 * reload or a notification. Both reload paths store PREF_SETTINGS_REMOTE_REFRESH_REQUESTED and
 * enqueue LoadSettingsWorker.
 */
package com.cyronia.mileiq.service.receivers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.legacy.content.WakefulBroadcastReceiver;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.service.LoadSettingsWorker;

import app.prefs.PreferenceStore;
import app.util.NotificationHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmOrderedBroadcastReceiver extends WakefulBroadcastReceiver {

    // If true then we are the foreground receiver in ordered broadcast
    private boolean foreground;

    /**
     * The no-argument form leaves foreground false, so an instance created this way acts as the
     * background receiver.
     */
    public GcmOrderedBroadcastReceiver() {
    }

    /**
     * Passing false leaves the field at its default of false.
     */
    public GcmOrderedBroadcastReceiver(boolean foreground) {
        if (foreground) {
            this.foreground = true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.cyronia.mileiq.ACTION_GCM_BROADCAST_NOTIFICATION".equals(action)) {

            AppLogger.debug("GcmOrderedBroadcastReceiver " + action + " " + getAbortBroadcast() +
                    " fg=" + String.valueOf(foreground));

            final Intent originalIntent = intent.getParcelableExtra(
                    "EXTRA_ORIGINAL_INTENT");
            // A receiver earlier in the order may already have aborted the broadcast. In that
            // case, or when there is no wrapped intent, nothing is processed.
            if (originalIntent == null || getAbortBroadcast()) {
                return;
            }

            if (this.foreground) {
                // We are the foreground receiver here
                handleForeground(context, originalIntent);
            } else {
                handleBackground(context, originalIntent);
            }
            AppLogger.debug("GcmOrderedBroadcastReceiver aborted=" + getAbortBroadcast());
        }
    }

    private void handleForeground(Context context, Intent originalIntent) {
        processMessage(context, originalIntent, true);
        // The abort comes after processing, so the foreground instance still acts on the message
        // before stopping the broadcast.
        abortBroadcast();
    }

    private void handleBackground(Context context, Intent originalIntent) {
        processMessage(context, originalIntent, false);
    }

    private void processMessage(Context context, Intent intent, boolean fgBroadcast) {

        Bundle extras = intent.getExtras();
        // Without extras there is nothing to classify, so the message is dropped.
        if (extras == null) {
            return;
        }

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        // A type that matches none of the three constants below falls through all branches and
        // does nothing.
        String messageType = gcm.getMessageType(intent);
        if (extras.isEmpty()) {  // has effect of unparcelling Bundle
        } else if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            AppLogger.log("GCM send error: " + extras.toString());
        } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
            AppLogger.log("GCM deleted messages on server: " + extras.toString());
        } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            if (extras.containsKey("from")) {

                String from = extras.getString("from");

                // This branch runs only when the "from" extra equals this exact value.
                if ("1076345567071".equals(from)) {

                    /**
                     * Parse push: in the background receiver, re-broadcast the custom action
                     * from the push data as an intent within our own package.
                     */
                    if (! fgBroadcast) {
                        // The rebroadcast happens only in the background instance, so a message
                        // the foreground instance aborted is never rebroadcast.
                        handleParsePush(context, intent);
                    }

                    if (extras.containsKey("data")) {
                        String data = extras.getString("data");
                        if (! TextUtils.isEmpty(data)) {
                            try {
                                JSONObject json = new JSONObject(data);

                                // optInt yields 0 when "load-settings" is missing or not numeric,
                                // so only an explicit 1 requests a reload. A reload happens in
                                // both foreground and background.
                                int load_settings = Integer.valueOf(json.optInt("load-settings")).intValue();
                                if (load_settings == 1) {
                                    // Reload settings
                                    PreferenceStore.putBoolean(context, "PREF_SETTINGS_REMOTE_REFRESH_REQUESTED", true);
                                    LoadSettingsWorker.Companion.enqueue(context, false);

                                } else if (! fgBroadcast) {
                                    // Show the alert of the push message as a notification
                                    String hash = json.optString("push_hash");
                                    if (json.has("alert")) {
                                        String msg = json.getString("alert");
                                        if (!TextUtils.isEmpty(msg)) {
                                            NotificationHelper.postPushNotification(context, msg, hash, "Parse", null, null);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                // Malformed data only prints a stack trace. A rebroadcast done
                                // above has already been sent.
                                e.printStackTrace();
                            }
                        }
                    }

                } else if ("YOUR_GCM_SENDER_ID".equals(from)) {

                    // For this sender, only messages carrying mp_message are handled at all.
                    if (extras.containsKey("mp_message")) {

                        // If the payload key 'load-settings' is set, reload settings.
                        int load_settings = 0;

                        String loadSettings = extras.getString("load-settings");
                        if (! TextUtils.isEmpty(loadSettings)) {

                            // Any non-empty load-settings value ends processing at the return
                            // below. "1" requests a reload, while "0" does nothing and shows no
                            // notification.
                            load_settings = Integer.valueOf(loadSettings).intValue();
                            if (load_settings == 1) {
                                PreferenceStore.putBoolean(context, "PREF_SETTINGS_REMOTE_REFRESH_REQUESTED", true);
                                LoadSettingsWorker.Companion.enqueue(context, false);
                            }
                            return;
                        }

                        // Mixpanel notification
                        String mpMessage = extras.getString("mp_message");
                        String mpCampaignId = extras.getString("mp_campaign_id");
                        String mpMessageId = extras.getString("mp_message_id");

                        String miq = extras.getString("miq");
                        String miqAction = null;
                        if (! TextUtils.isEmpty(miq)) {
                            try {
                                JSONObject miqJson = new JSONObject(miq);

                                // This return sits inside the try, so the foreground instance
                                // stops only when miq parses as JSON. When miq is empty or
                                // malformed, execution continues to the notification below.
                                if (fgBroadcast) {
                                    // The foreground receiver does not show Mixpanel notifications
                                    return;
                                }

                                // optString returns an empty string when the action key is absent.
                                // A parse failure instead leaves miqAction null.
                                miqAction = miqJson.optString("action");

                            } catch (JSONException e) {
                                AppLogger.log("gcm parse error: " + miq, e);
                            }
                        }

                        // Show the message with the optional 'action' from miq
                        if (!TextUtils.isEmpty(mpMessage)) {
                            // This posts only when mp_message is non-empty. The campaign and
                            // message ids may be null if those extras are absent.
                            NotificationHelper.postPushNotification(context, mpMessage, mpCampaignId, "Mixpanel", mpMessageId, miqAction);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the push data JSON from the intent. If it has an "action", the method broadcasts that
     * action with all of the original extras.
     */
    private void handleParsePush(Context context, Intent intent) {

        JSONObject pushData = null;
        try {
            String pushDataStr = intent.getStringExtra("com.parse.Data");
            if (pushDataStr != null) {
                pushData = new JSONObject(pushDataStr);
            }
        } catch (JSONException e) {
            // On malformed JSON, pushData stays null and no broadcast is sent.
            AppLogger.log("Unexpected JSONException when receiving push data: ", e);
        }
        String action = null;
        if (pushData != null) {
            // The null fallback means a missing "action" key sends nothing. An empty-string action
            // is still broadcast.
            action = pushData.optString("action", null);
        }
        if (action != null) {
            AppLogger.log("handleParsePush action=" + action);
            Bundle extras = intent.getExtras();
            Intent broadcastIntent = new Intent();
            if (extras != null) {
                broadcastIntent.putExtras(extras);
            }
            broadcastIntent.setAction(action);
            // Restricting the broadcast to this package keeps receivers in other apps from getting
            // it.
            broadcastIntent.setPackage(context.getPackageName());
            context.sendBroadcast(broadcastIntent);
        }
    }
}
