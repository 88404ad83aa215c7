package com.cyronia.mileiq.survey;

import app.survey.DriveQualitySurveyCallback;
import app.survey.SurveyCallback;

/**
 * Holds one process-wide survey callback that debug code can replace.
 */
public class SurveyCallbackHolder {
    private static SurveyCallback instance;

    // Falls back to the default callback when none has been set
    public static SurveyCallback getInstance() {
        if (instance == null) {
            instance = new DriveQualitySurveyCallback();
        }
        return instance;
    }

    /**
     * Passing null resets to the default on the next get.
     */
    static void setInstance(SurveyCallback surveyCallback) {
        instance = surveyCallback;
    }
}
