/*
 * Shows one survey card in a RecyclerView list and turns the user's pick into a SurveyResponse.
 * bind fills in the title and question, resets the card to its question state with submit
 * disabled, and asks getChoice for the input style that matches the survey's choice type. That
 * choice object shows its own panel, listens to its buttons or rating bar, and enables submit once
 * something is picked. Cancel reports an unrated response; submit turns the pick into a rating,
 * reports it at once with a low-score flag, and swaps in a feedback panel 300 ms later.
 */
package com.cyronia.mileiq.drivelist;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.BrandButton;
import com.cyronia.mileiq.survey.Survey;
import com.cyronia.mileiq.survey.SurveyResponse;

import java.util.ArrayList;
import java.util.List;

class SurveyItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.survey_title) TextView surveyTitle;
    @BindView(R.id.survey_question) TextView surveyQuestion;
    @BindView(R.id.survey_submit) BrandButton surveySubmit;
    @BindView(R.id.survey_choices) FrameLayout choicesContainer;
    @BindView(R.id.survey_details) View surveyDetailsView;
    @BindView(R.id.survey_feedback_details) View feedbackDetailsView;
    @BindView(R.id.feedback_title) TextView feedbackTitle;
    @BindView(R.id.feedback_description) TextView feedbackDescription;

    /**
     * Callback for the host: onResponse gets a response with no rating set here, sent on cancel;
     * onScoredResponse gets one with a rating plus sendMail, which is true when that rating is
     * below the survey's threshold.
     */
    interface ResponseListener {
        void onResponse(SurveyResponse response);
        void onScoredResponse(SurveyResponse response, boolean sendMail);
    }

    private final ResponseListener listener;
    /**
     * Current survey; replaced on each bind and also read by the delayed feedback task when it
     * fires.
     */
    private Survey survey;
    /**
     * Input object built anew by getChoice on each bind, so a previous survey's selection and
     * button list are not carried over.
     */
    private SurveyChoice choice;

    /**
     * Common face of the three input styles: setViews wires the panel, and reset clears the visual
     * selection. getValue returns a code for the pick (0 to 2 for faces, 3 and 4 for thumbs, 5 for
     * stars, -1 when no button was clicked). getRating matters only for stars.
     */
    interface SurveyChoice {
        void setViews(View container);
        void reset();
        int getValue();
        float getRating();
    }


    SurveyItemViewHolder(View itemView, ResponseListener listener) {
        super(itemView);
        // Fills the @BindView fields and hooks the @OnClick handlers; every field is null until
        // this runs, so it must precede bind.
        ButterKnife.bind(this, itemView);
        this.listener = listener;
    }

    public void bind(Survey survey) {
        this.survey = survey;
        // Undoes any earlier feedback state, since a recycled holder may still be showing the
        // panel from a previous submit.
        feedbackDetailsView.setVisibility(View.INVISIBLE);
        surveyDetailsView.setVisibility(View.VISIBLE);
        // Submit stays disabled and gray until a choice's click or rating-change handler enables
        // it.
        surveySubmit.setEnabled(false);
        surveySubmit.setTextColor(choicesContainer.getResources().getColor(R.color.gray600));

        surveyTitle.setText(survey.getTitle());
        surveyQuestion.setText(survey.getQuestion());
        // Must come after survey is assigned, because getChoice reads survey.getChoiceType().
        choice = getChoice();
    }

    @OnClick(R.id.survey_cancel) void onCancel(View v) {
        // Clears only the visual selection; the response goes out without a rating.
        choice.reset();
        listener.onResponse(new SurveyResponse(survey));
    }

    @OnClick(R.id.survey_submit) void onSubmit(View v) {
        submit(choice);
    }

    private void submit(SurveyChoice currentChoice) {

        // Value code of the current pick: for faces and thumbs it is mapped to a rating by the
        // survey, while for stars the rating bar supplies it.
        int choice = currentChoice.getValue();
        float rating;
        // 5 is the value reported by the star rating choice
        if (choice == 5) {
            rating = currentChoice.getRating();
        } else {
            // For example, thumbs down gives value 4, so the rating is whatever
            // survey.getRating(4) returns.
            rating = survey.getRating(choice);
        }

        final float finalRating = rating;
        // new Handler() attaches to the calling thread's Looper; this runs from a click, so the
        // feedback swap runs on the UI thread.
        Handler handler = new Handler();
        // The task reads the choice and survey fields when it fires 300 ms later, not their values
        // at submit time.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SurveyItemViewHolder.this.choice.reset();
                surveyDetailsView.setVisibility(View.INVISIBLE);
                feedbackTitle.setText(survey.getFeedbackTitle());
                // The feedback text depends on the computed rating, copied into finalRating
                // because the anonymous class needs an effectively final value.
                feedbackDescription.setText(survey.getFeedbackDescription(finalRating));
                feedbackDetailsView.setVisibility(View.VISIBLE);
            }
        }, 300);

        // The listener is called before the delayed swap runs, so the host receives the score
        // immediately.
        SurveyResponse response = new SurveyResponse(survey);
        response.setRating(rating);
        // Strict comparison: with a threshold of 3, a rating of 2 sends true and a rating of 3
        // sends false.
        listener.onScoredResponse(response, rating < survey.getRatingThreshold());
    }

    private SurveyChoice getChoice() {

        int totalViews = choicesContainer.getChildCount();
        int selectedChoice;
        SurveyChoice rtn;

        // type 0 shows thumbs, 2 shows stars, anything else shows faces
        switch (survey.getChoiceType()) {
            case 0:
                selectedChoice = R.id.survey_choices_thumbs;
                rtn = new ThumbsChoice();
                break;

            case 2:
                selectedChoice = R.id.survey_choices_stars;
                rtn = new StarsChoice();
                break;

            default:
                selectedChoice = R.id.survey_choices_faces;
                rtn = new FacesChoice();
                break;
        }

        // Stays null if no child carries the wanted id.
        View viewContainer = null;
        // Shows only the child whose id matches the chosen panel and hides the others with GONE,
        // so they take no layout space.
        for (int i = 0; i < totalViews; i++) {
            View choiceContainer = choicesContainer.getChildAt(i);

            if (choiceContainer.getId() == selectedChoice) {
                choiceContainer.setVisibility(View.VISIBLE);
                viewContainer = choiceContainer;
            } else {
                choiceContainer.setVisibility(View.GONE);
            }
        }

        // Listeners are attached only once the matching panel is known; the returned object then
        // drives that panel's buttons.
        rtn.setViews(viewContainer);
        return rtn;
    }

    /**
     * Shared logic for button-based choices: subclasses supply their buttons and icons, while this
     * base handles selection, icon swapping and enabling submit.
     */
    abstract class ChoiceBase implements View.OnClickListener, SurveyChoice {
        /**
         * Id of the last clicked button; it stays 0 until a click, which makes getValue in both
         * subclasses return -1.
         */
        private int selectedId;

        abstract List<ImageButton> getButtons();
        abstract int getIconResource(ImageButton button, boolean selected);

        @Override
        public void setViews(View container) {
            // The container is not used here; subclasses must fill their button list before
            // calling this, or no listener is attached.
            attachListeners();
        }

        @Override
        public void reset() {
            // Returns every button to its deselected icon; selectedId keeps its last value.
            for (ImageButton button : getButtons()) {
                button.setImageResource(getIconResource(button, false));
            }
        }

        /**
         * Radio-style behaviour: the clicked button gets its selected icon and every other button
         * its deselected icon, matched by view id.
         */
        @Override public void onClick(View v) {
            for (ImageButton button: getButtons()) {
                button.setImageResource(getIconResource(button, button.getId() == v.getId()));
            }
            surveySubmit.setEnabled(true);
            surveySubmit.setTextColor(v.getResources().getColor(R.color.miq_white));

            selectedId = v.getId();
        }

        @Override
        public float getRating() {
            // Button-based choices carry no rating of their own; submit maps their value through
            // the survey instead.
            return 0;
        }

        int getSelectedId() {
            return selectedId;
        }

        private void attachListeners() {
            for (ImageButton button : getButtons()) {
                button.setOnClickListener(this);
            }
        }
    }

    class ThumbsChoice extends ChoiceBase {
        private List<ImageButton> thumbButtons = new ArrayList<>();

        @Override
        public void setViews(View container) {
            // List order only affects iteration; icons and values are chosen by id, not by
            // position.
            thumbButtons.add((ImageButton) container.findViewById(R.id.survey_choice_thumb_down));
            thumbButtons.add((ImageButton) container.findViewById(R.id.survey_choice_thumb_up));
            super.setViews(container);
        }

        @Override
        public int getIconResource(ImageButton v, boolean selected) {

            final int viewId = v.getId();
            if (selected) {
                // Any id other than thumb up is treated as thumb down.
                return viewId == R.id.survey_choice_thumb_up
                        ? R.drawable.ic_survey_thumbs_up_selected
                        : R.drawable.ic_survey_thumbs_down_selected;
            }

            return viewId == R.id.survey_choice_thumb_up
                    ? R.drawable.ic_survey_thumbs_up_deselected
                    : R.drawable.ic_survey_thumbs_down_deselected;
        }

        @Override List<ImageButton> getButtons() {
            return thumbButtons;
        }

        @Override public int getValue() {
            switch (getSelectedId()) {
                case R.id.survey_choice_thumb_down: return 4;
                case R.id.survey_choice_thumb_up: return 3;
            }
            return -1;
        }
    }

     class FacesChoice extends ChoiceBase {
        private List<ImageButton> faceButtons = new ArrayList<>();

        @Override
        public void setViews(View container) {
            faceButtons.add((ImageButton) container.findViewById(R.id.survey_choice_sad_face));
            faceButtons.add((ImageButton) container.findViewById(R.id.survey_choice_neutral_face));
            faceButtons.add((ImageButton) container.findViewById(R.id.survey_choice_happy_face));
            super.setViews(container);
        }

        @Override
        public int getIconResource(ImageButton v, boolean selected) {

            final int viewId = v.getId();
            if (selected) {
                switch (viewId) {
                    case R.id.survey_choice_happy_face:
                        return R.drawable.ic_survey_face_happy_selected;

                    case R.id.survey_choice_neutral_face:
                        return R.drawable.ic_survey_face_neutral_selected;

                    // The sad face is the fallback for any id not matched above.
                    default:
                        return R.drawable.ic_survey_face_sad_selected;
                }
            }

            switch (viewId) {
                case R.id.survey_choice_happy_face:
                    return R.drawable.ic_survey_face_happy_deselected;

                case R.id.survey_choice_neutral_face:
                    return R.drawable.ic_survey_face_neutral_deselected;

                default:
                    return R.drawable.ic_survey_face_sad_deselected;
            }
        }

        @Override List<ImageButton> getButtons() {
            return faceButtons;
        }

        @Override public int getValue() {
            switch (getSelectedId()) {
                case R.id.survey_choice_happy_face: return 2;
                case R.id.survey_choice_neutral_face: return 1;
                case R.id.survey_choice_sad_face: return 0;
            }
            return -1;
        }
    }

    class StarsChoice implements RatingBar.OnRatingBarChangeListener, SurveyChoice {
        private RatingBar ratingBar;

        /**
         * Setting this listener replaces any listener a previous StarsChoice left on the same
         * rating bar.
         */
        @Override public void setViews(View container) {
            ratingBar = (RatingBar) container.findViewById(R.id.survey_stars_ratings);
            ratingBar.setOnRatingBarChangeListener(this);
        }

        @Override public float getRating() {
            // Shifts the bar's value down by one and floors it at zero: 4 stars give 3, while 0.5
            // or 0 stars give 0.
            return Math.max(ratingBar.getRating() - 1, 0);
        }

        @Override public void reset() {
            ratingBar.setRating(0);
        }

        @Override public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            if (rating >= 0) {
                surveySubmit.setEnabled(true);
                surveySubmit.setTextColor(ratingBar.getResources().getColor(R.color.miq_white));
            }
        }

        @Override public int getValue() {
            // Fixed code that submit checks in order to take the rating from getRating instead of
            // from the survey.
            return 5;
        }
    }
}
