/*
 * Registers the device's current Firebase messaging token with the backend when the token has
 * changed. enqueue schedules onHandleWork. onHandleWork stops if there is no network or no
 * logged-in user, asks isTokenChanged whether the live token differs from the stored one, and
 * passes a non-empty changed token to registerToken. registerToken sets the token on UserManager
 * and waits for the backend update. Only when that update succeeds does it pass the token on to
 * analytics and save it with saveToken. After a failed update the old stored value stays, so the
 * next run sees a change again and retries.
 */
package com.cyronia.mileiq.service.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.CustomLessBuggyJobIntentService;

import bolts.Task; // was b.m

import com.google.firebase.iid.FirebaseInstanceId;
import com.cyronia.mileiq.drivesync.util.PrefUtils;
import com.cyronia.mileiq.service.managers.AnalyticsManager;
import com.cyronia.mileiq.service.managers.UserManager;
import com.cyronia.mileiq.service.util.AppLogger;
import com.cyronia.mileiq.service.util.DateHelper;

public class FcmRegistrationJobIntentService extends CustomLessBuggyJobIntentService {

    /**
     * Returns true only when a token exists now and differs from the saved one. An empty current
     * token counts as unchanged. With nothing saved, the default empty string makes any non-empty
     * token count as changed.
     */
    public static boolean isTokenChanged(final Context context) {

        final String regId = PrefUtils.getString(context, "PROPERTY_GCM_REG_ID2",
                "");
        final String newRegId =
                getFcmToken();

        //check if token exists but doesn't match
        return (!TextUtils.isEmpty(newRegId) && !regId.equals(newRegId));
    }

    /**
     * Writes the token under the newer key and deletes the older key, so only one stored token
     * remains.
     */
    public static void saveToken(final Context context, final String regId) {

        PrefUtils.putString(context, "PROPERTY_GCM_REG_ID2", regId,
                false);
        //Cleanup the previous gcm reg id preference
        PrefUtils.remove(context, "PROPERTY_GCM_REG_ID",
                false);
    }


    @Override
    protected void onHandleWork(final Intent intent) {
        try {
            String token = getFcmToken();

            if (!DateHelper.isNetworkAvailable(this) ||
                    !UserManager.isLoggedIn(this)) {
                AppLogger.log("FcmRegistrationJobIntentService User Not " +
                        "Logged in or Network not available, received Push Token");
                return;
            }

            if (!isTokenChanged(this)) {
                return;
            }

            if (!TextUtils.isEmpty(token)) {
                AppLogger.log("FcmRegistrationJobIntentService FCM " +
                        "Token: " + token);
                registerToken(token);
            }
        } catch (Exception e) {
            // The exception is logged and swallowed, so the work ends normally instead of failing.
            AppLogger.log(e.getMessage());
        }
    }


    /**
     * @param token token to use when registering push notifications
     */
    private void registerToken(final String token) {
        UserManager userManager = UserManager.getInstance();
        userManager.setPushToken(token);

        if (userManager.hasUser()) {
            m t = userManager.updatePushToken(this);
            try {
                t.h();
                // The update counts as successful only when neither d() nor e() is true on the
                // task. Otherwise g() is logged and the stored token is left as it was.
                if (!t.d() && !t.e()) {
                    timber.log.Timber.c("FcmRegistrationJobIntentService FCM Token " +
                            "Updated on backend %s", token);
                    AnalyticsManager.getInstance()
                            .setPushToken(token);
                    com.appboy.a_2.a(
                            getApplicationContext()).d(token);
                    //Save the new token
                    saveToken(this, token);
                } else {
                    AppLogger.log("FcmRegistrationJobIntentService Error" + t.g());
                }
            } catch (InterruptedException e) {
                AppLogger.log(e.getMessage());
            }
        }
    }

    public static void enqueue(Context context) {
        enqueueWork(context, FcmRegistrationJobIntentService.class, 17, new Intent(context, FcmRegistrationJobIntentService.class));
    }

    /**
     * Returns an empty string when no FirebaseInstanceId is available, which isTokenChanged treats
     * as having no token.
     */
    private static String getFcmToken() {

        FirebaseInstanceId instance = FirebaseInstanceId.getInstance();

        return instance != null ?
                instance.getToken() : "";
    }
}
