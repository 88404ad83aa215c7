/*
 * Whenever any survey response arrives, marks the drive quality survey as presented in local
 * preferences; the user manager and the response itself are ignored.
 */
package app.survey;

import com.cyronia.mileiq.survey.SurveyResponse;

import app.analytics2.PreferenceStore;
import app.analytics2.UserManager;

public class DriveQualitySurveyCallback implements SurveyCallback {

    @Override
    public void onSurveyResponse(UserManager userManager,
                                 PreferenceStore localPreferences, SurveyResponse surveyResponse) {
        localPreferences.setPreference("drive_quality_survey_presented", Boolean.TRUE);
    }
}
