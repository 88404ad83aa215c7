/*
 * Routes FCM data messages in a fixed order. A load-settings key is handled first and ends
 * processing. Next, Mixpanel fields post a notification. Then Braze may take the message and stop
 * further handling, and otherwise refresh-user is checked. A refreshed token is queued for
 * registration only when a user is logged in.
 */
package com.cyronia.mileiq.service.service;

import android.text.TextUtils;

import com.braze.push.BrazeFirebaseMessagingService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import events.UserRefreshEvent;

import app.analytics2.UserManager;
import app.prefs.PreferenceStore;
import app.util.AppLog;
import app.util.NotificationHelper;
import app.util.Utilities2;

import java.util.Map;

import logging.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmMessagingService extends FirebaseMessagingService {

    /**
     * Returns true whenever the key is present and not empty. Only the value 1 sets the
     * remote-refresh flag and then queues LoadSettingsWorker; the flag is written before the
     * worker is queued.
     */
    private boolean handleLoadSettings(Map<String, String> data) {
        String loadSettings = data.get("load-settings");
        if (!TextUtils.isEmpty(loadSettings)) {
            int request = Integer.valueOf(loadSettings);
            if (request == 1) {
                Logger2.info("%s Received request to upload logs", FcmMessagingService.class.getName());
                // Flag to force reload settings from remote
                PreferenceStore.putBoolean(this.getApplicationContext(), "PREF_SETTINGS_REMOTE_REFRESH_REQUESTED", true);

                // Queue a load request
                LoadSettingsWorker.Companion.enqueue(this, false);
            }

            return true; // The message is consumed even when load-settings != 1
        }
        return false;
    }

    /**
     * Only the value 1 posts a UserRefreshEvent. An empty or missing key, or any other number,
     * does nothing.
     */
    private void handleRefreshUser(Map<String, String> data) {
        String refreshUser = data.get("refresh-user");
        if (!TextUtils.isEmpty(refreshUser)) {
            int request = Integer.valueOf(refreshUser);
            if (request == 1) {
                Logger2.info("%s Received request to refresh user", FcmMessagingService.class.getName());
                // Queue a user refresh request
                Utilities2.postToBus(new UserRefreshEvent());
            }
        }
    }

    /**
     * The mp_message, mp_campaign_id and mp_message_id values are passed to postPushNotification
     * in that order. The action comes from the "action" field of the JSON in "miq". optString
     * gives "" if that field is absent. After a parse error the action stays null, and the
     * notification is still posted.
     */
    private void handleMixpanelMessage(Map<String, String> data) {
        String title = data.get("mp_message");
        String notificationTitle = data.get("mp_campaign_id");
        String campaignId = data.get("mp_message_id");
        String miqData = data.get("miq");

        String action = null;
        if (!TextUtils.isEmpty(miqData)) {
            try {
                JSONObject params = new JSONObject(miqData);
                action = params.optString("action");
            } catch (JSONException e) {
                Logger2.error(e, "FCM parse error: %s", miqData);
            }
        }

        NotificationHelper.postPushNotification(this.getApplicationContext(), title, notificationTitle, "Mixpanel", campaignId, action);
    }

    private boolean isMixpanelMessage(Map<String, String> data) {
        String title = data.get("mp_message");
        return !TextUtils.isEmpty(title);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Logger2.info("FirebaseMessagingService Received push notification");

        // getData returns the message's key/value payload, which every handler below reads.
        final Map<String, String> data = remoteMessage.getData();

        //If remoteMessage is a load-settings request, handle it and return
        if (this.handleLoadSettings(data)) return;

        //If remoteMessage is Mixpanel push notification
        if (this.isMixpanelMessage(data)) {
            // A Mixpanel message does not end processing. The Braze check and the refresh-user
            // check still run on the same data afterwards.
            this.handleMixpanelMessage(data);
        }

        //Handle Braze messages
        if (BrazeFirebaseMessagingService.handleBrazeRemoteMessage(this, remoteMessage)) return;

        //Handle other Backend requests
        handleRefreshUser(data);
    }

    @Override
    public void onNewToken(String token) {
        Logger2.info("FirebaseMessagingService FCM token Refreshed");
        // When no user is logged in, the new token is not queued anywhere; only a non-fatal
        // message is logged.
        if (UserManager.isLoggedIn(this.getApplicationContext())) {
            FcmRegistrationWorker.enqueueToken(token, this.getApplicationContext());
        } else {
            AppLog.logNonFatalMessage("FcmMessagingService User Not Logged in, received Push Token");
        }
    }
}
