/*
 * Hosts the additional-feedback screen for a SurveyResponse passed in the intent and ends by
 * handing that response to the current SurveyCallback. Submit, skip and back all go through
 * submitResponse, which marks the response completed, records whether it was skipped, notifies the
 * callback, posts a SurveyFinishedEvent one second later and closes the activity.
 */
package com.cyronia.mileiq.survey;

import android.os.Bundle;
import android.os.Handler;

import com.cyronia.mileiq.activities.CommonActivity;

import app.analytics2.UserManager;
import app.analytics2.UserPreferences;
import app.survey.SurveyCallback;
import surveys.SurveyFinishedEvent;

public class SurveyAdditionalFeedbackActivity extends CommonActivity implements SurveyAdditionalFeedbackFragment.FeedbackListener {
    private SurveyResponse response;

    private void submitResponse(SurveyResponse surveyResponse, boolean z) {
        surveyResponse.setCompleted(true);
        surveyResponse.setSkipped(z);
        // getInstance never returns null, because it falls back to a DriveQualitySurveyCallback
        // when none is set.
        SurveyCallback instance = SurveyCallbackHolder.getInstance();
        instance.onSurveyResponse(UserManager.getInstance(), UserPreferences.getInstance(this), surveyResponse);
        // Announce the end of the survey after a short delay
        new Handler().postDelayed(new Runnable() {
            public void run() {
                UserManager.getEventBus().post(new SurveyFinishedEvent());
            }
        }, 1000);
        finish();
    }

    public void onBackPressed() {
        // Back counts as a skip; submitResponse has already called finish before the default back
        // handling runs.
        submitResponse(this.response, true);
        super.onBackPressed();
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The fragment reads this same extra on its own, so this copy is used only by the two skip
        // paths.
        this.response = (SurveyResponse) getIntent().getParcelableExtra("EXTRA_SURVEY_RESPONSE");
        launchFragment(SurveyAdditionalFeedbackFragment.class.getSimpleName(), SurveyAdditionalFeedbackFragment.class.getCanonicalName(), null);
    }

    public void onResponseSubmitted(SurveyResponse surveyResponse) {
        submitResponse(surveyResponse, false);
    }

    public void onSkipped() {
        submitResponse(this.response, true);
    }
}
