/*
 * Wires the additional-feedback fragment's RecyclerView, submit button and toolbar into its fields
 * and routes submit clicks to onViewClicked. The constructor runs from ButterKnife.bind in
 * onCreateView and throws if any id is missing or has the wrong view type. Unbind, called from
 * onDestroyView, nulls the fields and removes the click listener, and a second call throws.
 */
package com.cyronia.mileiq.survey;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.BrandButton;

public final class SurveyAdditionalFeedbackFragment_ViewBinding implements Unbinder {
    private SurveyAdditionalFeedbackFragment target;
    private View submitView;

    public SurveyAdditionalFeedbackFragment_ViewBinding(final SurveyAdditionalFeedbackFragment surveyAdditionalFeedbackFragment, View view) {
        this.target = surveyAdditionalFeedbackFragment;
        surveyAdditionalFeedbackFragment.surveyAdditionalFeedbackOptions = (RecyclerView) Utils.findRequiredViewAsType(view, R.id.survey_additional_feedback_options, "field 'surveyAdditionalFeedbackOptions'", RecyclerView.class);
        // The submit view is looked up once and serves both the field and the click binding, so
        // the error description names both.
        View submitButton = Utils.findRequiredView(view, R.id.survey_feedback_submit, "field 'surveyFeedbackSubmit' and method 'onViewClicked'");
        // castView checks that the view is a BrandButton and throws otherwise.
        surveyAdditionalFeedbackFragment.surveyFeedbackSubmit = (BrandButton) Utils.castView(submitButton, R.id.survey_feedback_submit, "field 'surveyFeedbackSubmit'", BrandButton.class);
        this.submitView = submitButton;
        submitButton.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                surveyAdditionalFeedbackFragment.onViewClicked();
            }
        });
        surveyAdditionalFeedbackFragment.surveyToolbar = (Toolbar) Utils.findRequiredViewAsType(view, R.id.survey_toolbar, "field 'surveyToolbar'", Toolbar.class);
    }

    public void unbind() {
        SurveyAdditionalFeedbackFragment surveyAdditionalFeedbackFragment = this.target;
        if (surveyAdditionalFeedbackFragment != null) {
            // Nulling target first makes any repeat call fall through to the exception.
            this.target = null;
            surveyAdditionalFeedbackFragment.surveyAdditionalFeedbackOptions = null;
            surveyAdditionalFeedbackFragment.surveyFeedbackSubmit = null;
            surveyAdditionalFeedbackFragment.surveyToolbar = null;
            this.submitView.setOnClickListener(null);
            this.submitView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
