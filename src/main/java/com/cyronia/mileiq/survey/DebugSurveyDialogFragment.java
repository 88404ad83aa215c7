/*
 * Debug dialog whose buttons replace the process-wide SurveyCallback kept by SurveyCallbackHolder,
 * so later survey submissions go to a chosen handler or, after clearing, to the default callback
 * the holder creates on its next lookup. ButterKnife binds the click handler when the view is
 * created, and the binding is released when the view is destroyed.
 */
package com.cyronia.mileiq.survey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyronia.mileiq.R;

public class DebugSurveyDialogFragment extends DialogFragment {
    Unbinder mBinder;

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_debug_survey_dialog, viewGroup);
        // The Unbinder is kept so onDestroyView can detach the click listeners; calling unbind a
        // second time throws.
        this.mBinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    public void onDestroyView() {
        this.mBinder.unbind();
        super.onDestroyView();
    }

    // Debug buttons swap the active survey callback
    @OnClick({R.id.close_button, R.id.survey_op_1, R.id.survey_2, R.id.survey_clear, R.id.survey_0})
    public void onViewClicked(View view) {
        // Choices 0, 1 and 2 each install a new SurveyChoiceHandler; clearing sets null, which
        // makes getInstance build a fresh DriveQualitySurveyCallback next time. Any other id
        // reaches default and changes nothing.
        switch (view.getId()) {
            case R.id.close_button:
                dismiss();
                return;
            case R.id.survey_0:
                SurveyCallbackHolder.setInstance(new SurveyChoiceHandler(0));
                return;
            default:
                return;
            case R.id.survey_2:
                SurveyCallbackHolder.setInstance(new SurveyChoiceHandler(2));
                return;
            case R.id.survey_clear:
                SurveyCallbackHolder.setInstance(null);
                return;
            case R.id.survey_op_1:
                SurveyCallbackHolder.setInstance(new SurveyChoiceHandler(1));
                return;
        }
    }
}
