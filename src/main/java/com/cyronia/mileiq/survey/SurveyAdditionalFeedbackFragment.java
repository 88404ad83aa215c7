/*
 * Shows a survey's additional feedback options as a checkbox list and returns the chosen positions
 * to the hosting activity. The response comes from the activity's intent extra. The adapter
 * reports selection counts so that submit is enabled only while at least one option is checked,
 * and submit copies the adapter's sorted positions into the response before calling the listener.
 * The toolbar menu item reports a skip instead, and attaching fails unless the host implements
 * FeedbackListener.
 */
package com.cyronia.mileiq.survey;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.BrandButton;

import alldrives.CallbackFragment;

public final class SurveyAdditionalFeedbackFragment extends CallbackFragment {
    /**
     * Set in onAttach and cleared in onDetach; the menu and submit click handlers call it without
     * a null check.
     */
    private FeedbackListener mListener = null;
    Unbinder mBinder;
    private SurveyOptionAdapter mOptionAdapter;
    private SurveyResponse mSurveyResponse;
    @BindView(R.id.survey_additional_feedback_options)
    RecyclerView surveyAdditionalFeedbackOptions;
    @BindView(R.id.survey_feedback_submit)
    BrandButton surveyFeedbackSubmit;
    @BindView(R.id.survey_toolbar)
    Toolbar surveyToolbar;

    /**
     * Implemented by the host activity: submit passes the updated response, and skip passes
     * nothing.
     */
    interface FeedbackListener {
        void onResponseSubmitted(SurveyResponse surveyResponse);

        void onSkipped();
    }

    private void setupToolbar() {
        this.surveyToolbar.inflateMenu(R.menu.menu_survey);
        // Clicking this menu item reports a skip and consumes the click by returning true.
        this.surveyToolbar.getMenu().findItem(R.id.nav_drawer_option).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                SurveyAdditionalFeedbackFragment.this.mListener.onSkipped();
                return true;
            }
        });
    }

    private void updateSubmitButton(boolean z) {
        // Text colour and enabled state change together, so the label looks the way the button
        // behaves.
        int i = z ? R.color.white : R.color.button_text_disabled;
        this.surveyFeedbackSubmit.setTextColor(ContextCompat.getColor(getActivity(), i));
        this.surveyFeedbackSubmit.setEnabled(z);
    }

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Only on recreation: onCreateView has already read the response from the intent, and it
        // is replaced here with the saved copy.
        if (bundle != null) {
            this.mSurveyResponse = (SurveyResponse) bundle.getParcelable("SURVEY_RESPONSE");
        }
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FeedbackListener) {
            this.mListener = (FeedbackListener) context;
            return;
        }
        throw new IllegalStateException("Activity must implement fragment's callbacks.");
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_survey_additional_feedback, viewGroup, false);
        this.mBinder = ButterKnife.bind(this, inflate);
        setupToolbar();
        // Read from the intent on every view creation; if the extra is missing, the next line
        // throws on the null response.
        this.mSurveyResponse = (SurveyResponse) getActivity().getIntent().getParcelableExtra("EXTRA_SURVEY_RESPONSE");
        this.mOptionAdapter = new SurveyOptionAdapter(this.mSurveyResponse.getSurvey().getAdditionalFeedbackOptions(), new SurveyOptionAdapter.SelectionListener() {
            public void onSelectionCountChanged(int i) {
                SurveyAdditionalFeedbackFragment.this.updateSubmitButton(i > 0);
            }
        });
        this.surveyAdditionalFeedbackOptions.setAdapter(this.mOptionAdapter);
        this.surveyAdditionalFeedbackOptions.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts disabled because a newly built adapter has no checked positions.
        updateSubmitButton(false);
        return inflate;
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.mBinder.unbind();
    }

    public void onDetach() {
        this.mListener = null;
        super.onDetach();
    }

    public void onSaveInstanceState(Bundle bundle) {
        // Saved so that onActivityCreated can restore it after recreation.
        bundle.putParcelable("SURVEY_RESPONSE", this.mSurveyResponse);
        super.onSaveInstanceState(bundle);
    }

    @OnClick(R.id.survey_feedback_submit)
    public void onViewClicked() {
        // Positions are indices into the survey's option list in ascending order; for example,
        // checking options 2 and then 0 gives [0, 2].
        this.mSurveyResponse.setSelectedOptions(this.mOptionAdapter.getSelectedPositions());
        this.mListener.onResponseSubmitted(this.mSurveyResponse);
    }
}
