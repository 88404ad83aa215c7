/*
 * Binds the five debug dialog buttons to DebugSurveyDialogFragment.onViewClicked and keeps each
 * button so unbind can later drop its listener. The constructor runs when ButterKnife.bind is
 * called, looks up every id in the inflated view and fails if one is missing. Unbind must run
 * exactly once, after which the target and all view references are null. Every listener forwards
 * the clicked View, so the fragment decides what to do by switching on its id.
 */
package com.cyronia.mileiq.survey;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;

public class DebugSurveyDialogFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, and doubles as the flag that tells unbind whether
     * it already ran.
     */
    private DebugSurveyDialogFragment target;
    private View closeButtonView;
    private View surveyOp1View;
    private View surveyClearView;
    private View survey2View;
    private View survey0View;

    public DebugSurveyDialogFragment_ViewBinding(final DebugSurveyDialogFragment debugSurveyDialogFragment, View view) {
        this.target = debugSurveyDialogFragment;
        // findRequiredView throws when the id is absent from the layout; the description string
        // names the bound method in that error.
        View surveyOp1 = Utils.findRequiredView(view, R.id.survey_op_1, "method 'onViewClicked'");
        this.surveyOp1View = surveyOp1;
        // ButterKnife's DebouncingOnClickListener ignores clicks arriving in quick succession and
        // calls doClick for the first.
        surveyOp1.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                debugSurveyDialogFragment.onViewClicked(view);
            }
        });
        View survey0 = Utils.findRequiredView(view, R.id.survey_0, "method 'onViewClicked'");
        this.survey0View = survey0;
        survey0.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                debugSurveyDialogFragment.onViewClicked(view);
            }
        });
        View survey2 = Utils.findRequiredView(view, R.id.survey_2, "method 'onViewClicked'");
        this.survey2View = survey2;
        survey2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                debugSurveyDialogFragment.onViewClicked(view);
            }
        });
        View surveyClear = Utils.findRequiredView(view, R.id.survey_clear, "method 'onViewClicked'");
        this.surveyClearView = surveyClear;
        surveyClear.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                debugSurveyDialogFragment.onViewClicked(view);
            }
        });
        View closeButton = Utils.findRequiredView(view, R.id.close_button, "method 'onViewClicked'");
        this.closeButtonView = closeButton;
        closeButton.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                debugSurveyDialogFragment.onViewClicked(view);
            }
        });
    }

    /**
     * Removing the listeners stops the buttons from holding the fragment after its view is
     * destroyed.
     */
    public void unbind() {
        if (this.target != null) {
            this.target = null;
            this.surveyOp1View.setOnClickListener(null);
            this.surveyOp1View = null;
            this.survey0View.setOnClickListener(null);
            this.survey0View = null;
            this.survey2View.setOnClickListener(null);
            this.survey2View = null;
            this.surveyClearView.setOnClickListener(null);
            this.surveyClearView = null;
            this.closeButtonView.setOnClickListener(null);
            this.closeButtonView = null;
            return;
        }
        // Reached only on a repeat call, because the first call nulled target.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
