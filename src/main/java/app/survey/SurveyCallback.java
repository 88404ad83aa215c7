/*
 * Callback contract that receives a survey response together with the user manager and local
 * preference store.
 */
package app.survey;

import com.cyronia.mileiq.survey.SurveyResponse;

import app.analytics2.PreferenceStore;
import app.analytics2.UserManager;

public interface SurveyCallback {
    void onSurveyResponse(UserManager userManager, PreferenceStore localPreferences, SurveyResponse surveyResponse);
}
