/*
 * Opens the tutorial web page in WebViewActivity and records that it was viewed. launchTutorial
 * reads the URL from resources and builds the intent. It starts the intent through the caller's
 * result launcher with a slide-up transition, then sends the view events to analytics.
 */
package com.cyronia.mileiq.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import app.analytics2.AnalyticsCoreManager;

import app.prefs.PreferenceStore;
import com.cyronia.mileiq.R;

import com.braze.models.outgoing.BrazeProperties;

import org.json.JSONException;
import org.json.JSONObject;

public class TutorialLauncher {

    private static Intent buildTutorialIntent(Activity activity, String url) {
        // Building the intent already marks the tutorial as shown in preferences, before anything
        // is launched.
        PreferenceStore.putBoolean(activity, "PREFS_TUTORIAL_SHOWN", true);
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("EXTRA_TITLE_RES_ID", R.string.title_tutorial);
        intent.putExtra("EXTRA_ENABLE_JAVASCRIPT", true);
        intent.putExtra("EXTRA_JAVASCRIPT_CLOSE", true);
        return intent;
    }

    private static void logTutorialViewed(Context context, String url, String source) {
        JSONObject props = new JSONObject();
        try {
            props.put("Tutorial", url);
            props.put("Source", source);
            props.put("View", "Intro");
            props.put("Step Number", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsCoreManager.getInstance().trackMixpanel("Tutorial View", props);
        // The Braze event carries the same step number, 1, as the JSON property set.
        BrazeProperties brazeProps = AnalyticsCoreManager.getInstance().buildThreeMixedProperties("Type", "Onboarding",
                "Action", "Viewed", "Step", 1);
        AnalyticsCoreManager.getInstance().trackBrazeEvent(context, "Onboarding Tutorials Started", brazeProps);
    }

    public static void launchTutorial(Activity activity, ActivityResultLauncher<Intent> launcher, String source) {
        String tutorialUrl = activity.getString(R.string.tutorial_url);
        Intent intent = buildTutorialIntent(activity, tutorialUrl);
        intent.putExtra("EXTRA_USE_CLOSE_BUTTON", true);
        launcher.launch(intent);
        // Called right after launch so the platform applies this animation to the activity just
        // started.
        activity.overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);
        logTutorialViewed(activity.getApplicationContext(), tutorialUrl, source);
    }
}
