/*
 * Connects a SurveyItemViewHolder to its layout. The constructor finds each required view by id,
 * type-checks it, and stores it in the holder's fields. It routes clicks on submit and cancel to
 * onSubmit and onCancel through debounced listeners. Both clickable views are kept here so unbind
 * can detach their listeners after clearing the holder's fields; unbind throws if it is called a
 * second time.
 */
package com.cyronia.mileiq.drivelist;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.BrandButton;

public class SurveyItemViewHolder_ViewBinding implements Unbinder {
  private SurveyItemViewHolder target;

  /**
   * Same view as the holder's surveySubmit field, held so unbind can remove its listener.
   */
  private View submitView;

  /**
   * Cancel has no holder field, so this is the only reference to it.
   */
  private View cancelView;

  public SurveyItemViewHolder_ViewBinding(final SurveyItemViewHolder target, View source) {
    this.target = target;

    View view;
    target.surveyTitle = Utils.findRequiredViewAsType(source, R.id.survey_title, "field 'surveyTitle'", TextView.class);
    target.surveyQuestion = Utils.findRequiredViewAsType(source, R.id.survey_question, "field 'surveyQuestion'", TextView.class);
    // Found once and then cast to BrandButton, so the field and the listener share one view; a
    // missing id or a wrong type throws IllegalStateException.
    view = Utils.findRequiredView(source, R.id.survey_submit, "field 'surveySubmit' and method 'onSubmit'");
    target.surveySubmit = Utils.castView(view, R.id.survey_submit, "field 'surveySubmit'", BrandButton.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view along to match onSubmit's View parameter.
        target.onSubmit(v);
      }
    });
    target.choicesContainer = Utils.findRequiredViewAsType(source, R.id.survey_choices, "field 'choicesContainer'", FrameLayout.class);
    target.surveyDetailsView = Utils.findRequiredView(source, R.id.survey_details, "field 'surveyDetailsView'");
    target.feedbackDetailsView = Utils.findRequiredView(source, R.id.survey_feedback_details, "field 'feedbackDetailsView'");
    target.feedbackTitle = Utils.findRequiredViewAsType(source, R.id.feedback_title, "field 'feedbackTitle'", TextView.class);
    target.feedbackDescription = Utils.findRequiredViewAsType(source, R.id.feedback_description, "field 'feedbackDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.survey_cancel, "method 'onCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel(v);
      }
    });
  }

  @Override
  public void unbind() {
    SurveyItemViewHolder target = this.target;
    // Guards against a second call, when the listener fields are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.surveyTitle = null;
    target.surveyQuestion = null;
    target.surveySubmit = null;
    target.choicesContainer = null;
    target.surveyDetailsView = null;
    target.feedbackDetailsView = null;
    target.feedbackTitle = null;
    target.feedbackDescription = null;

    submitView.setOnClickListener(null);
    submitView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
