/*
 * Opens the tutorial page in the web view for a result and records the start in analytics. The
 * shown flag is saved before the launch, so it is set even if the user leaves the tutorial at
 * once. A slide-up transition is applied, then two analytics events record step 1: one with the
 * tutorial URL and source, one under the onboarding name.
 */
package com.cyronia.mileiq.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.service.managers.AnalyticsManager;

import app.prefs.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

public class TutorialActivity extends BaseActivity
{
    public static void launchTutorial(Activity activity, String source, int requestCode)
    {
        PreferenceStore.putBoolean(activity, "PREFS_TUTORIAL_SHOWN", true);

        Intent webViewIntent = new Intent(activity, WebViewActivity.class);
        String tutorialUrl = activity.getString(R.string.mileiq_tutorial_url);
        webViewIntent.putExtra("url", tutorialUrl);
        webViewIntent.putExtra("EXTRA_SHOW_PROGRESS", true);
        webViewIntent.putExtra("EXTRA_TITLE_RES_ID", R.string.title_webview_tutorial);
        webViewIntent.putExtra("EXTRA_ENABLE_JAVASCRIPT", true);
        webViewIntent.putExtra("EXTRA_JAVASCRIPT_CLOSE", true);
        activity.startActivityForResult(webViewIntent, requestCode);
        // Must follow startActivityForResult so it applies to that transition.
        activity.overridePendingTransition(R.anim.slide_up, android.R.anim.fade_out);

        JSONObject props = new JSONObject();
        try
        {
            props.put("Tutorial", tutorialUrl);
            props.put("Source", source);
            props.put("View", "Intro");
            props.put("Step Number", 1);
        }
        catch (JSONException e)
        {
            // A failed put is only logged; the event is still sent.
            e.printStackTrace();
        }
        AnalyticsManager.getInstance().trackEvent("Tutorial View", props);

        Context baseContext = activity.getApplicationContext();
        AnalyticsManager.getInstance().trackEvent(baseContext, "Onboarding Tutorials Started", AnalyticsManager.getInstance().buildProperties(
                "Type", "Onboarding",
                "Action", "Viewed",
                "Step", 1
        ));
    }
}
