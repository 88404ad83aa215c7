/*
 * Installed by the debug dialog through SurveyCallbackHolder with choice 0, 1 or 2; its empty
 * onSurveyResponse replaces the inherited handling.
 */
package com.cyronia.mileiq.survey;

import app.analytics2.PreferenceStore;
import app.analytics2.UserManager;
import app.survey.DriveQualitySurveyCallback;

// Debug callback that ignores survey responses
public class SurveyChoiceHandler extends DriveQualitySurveyCallback {
    private int choice;

    SurveyChoiceHandler(int i) {
        this.choice = i;
    }

    public void onSurveyResponse(UserManager userManager, PreferenceStore preferenceStore, SurveyResponse surveyResponse) {
    }
}
