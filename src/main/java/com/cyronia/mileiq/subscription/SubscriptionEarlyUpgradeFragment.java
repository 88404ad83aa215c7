/*
 * Presents an early subscription upgrade offer during onboarding and acts as the view for a
 * SubscriptionPresenter. onCreateView binds the layout, creates the presenter with this fragment
 * as its view, sets it up with the host activity and logs a view event. The annual and monthly
 * buttons log a press and then ask the presenter to purchase; dismiss logs a skip and restarts
 * into MainActivity. The presenter reports back through the SubscriptionView methods to fill in
 * prices or show result dialogs, and every dialog is shown only while the fragment is visible.
 * onDetach relies on onCreateView having created both the presenter and the bindings.
 */
package com.cyronia.mileiq.subscription;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyronia.iqauthentication.AuthenticationStatusException;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.MainActivity;
import com.cyronia.mileiq.components.BrandButton;
import com.cyronia.mileiq.events.SubscriptionCompleteEvent;
import com.cyronia.mileiq.helpers.OnboardingHelper;
import com.cyronia.mileiq.facility.FacilityUtils;
import com.cyronia.mileiq.fragments.BaseFragment;
import com.cyronia.mileiq.service.logging.AppLogger;
import com.cyronia.mileiq.service.managers.AnalyticsManager;
import com.cyronia.mileiq.service.managers.SubscriptionStore;
import com.cyronia.mileiq.service.managers.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionEarlyUpgradeFragment extends BaseFragment implements SubscriptionView {

    /**
     * Assigned in onCreateView and used by the purchase buttons and onDetach. It stays null until
     * the view is first created.
     */
    private SubscriptionPresenter presenter;

    private Unbinder unbinder;

    /**
     * Read from resources when the view is bound, and announced for accessibility on every resume.
     */
    @BindString(R.string.title_activity_subscription)
    String subscriptionFragmentTitle;

    @BindView(R.id.early_upgrade_dismiss_button)
    BrandButton dismissButton;

    @BindView(R.id.early_upgrade_annual_upgrade_button)
    BrandButton annualUpgradeButton;

    @BindView(R.id.early_upgrade_monthly_upgrade_button)
    BrandButton monthlyUpgradeButton;

    @BindView(R.id.early_upgrade_monthly_cost)
    TextView subscriptionOptionMonthlyCost;

    @BindView(R.id.early_upgrade_annual_cost)
    TextView subscriptionOptionAnnualCost;

    @BindView(R.id.early_upgrade_annual_savings)
    TextView subscriptionOptionAnnualSavings;

    @BindView(R.id.early_upgrade_heading_text)
    TextView headingText;

    @BindView(R.id.early_upgrade_subtitle_text)
    TextView subtitleText;

    @BindView(R.id.early_upgrade_lower_subtitle_text)
    TextView lowerSubtitleText;

    @BindView(R.id.early_upgrade_dismiss_text)
    TextView dismissText;

    @BindView(R.id.early_upgrade_monthly_label_text)
    TextView monthlyLabelText;

    @BindView(R.id.early_upgrade_annual_label_text)
    TextView annualLabelText;

    @BindView(R.id.early_upgrade_value_text)
    TextView valueText;

    public SubscriptionPresenter getPresenter() {
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_early_upgrade, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The presenter gets this fragment as its view, so its results arrive in the
        // SubscriptionView methods below. setUp receives the host activity.
        presenter = SubscriptionPresenter.create(this);
        presenter.setUp(getActivity());

        sendSubscriptionViewAnalytics();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getView is null when no view has been inflated, and in that case the announcement is
        // skipped.
        if (getView() != null) {
            getView().announceForAccessibility(subscriptionFragmentTitle);
        }
    }

    @OnClick(R.id.early_upgrade_dismiss_button)
    public void goToMainActivity(View view) {
        sendSubscribeSkippedAnalytics();

        openMainActivity();
    }

    @OnClick(R.id.early_upgrade_annual_upgrade_button)
    public void annualUpgradePressed(View view) {
        // The press event is logged before the purchase starts, so it is recorded even if the
        // purchase later fails or is cancelled.
        sendSubscribePressedAnalytics("Annual");

        presenter.purchaseAnnual(getActivity());
    }

    @OnClick(R.id.early_upgrade_monthly_upgrade_button)
    public void monthlyUpgradePressed(View view) {
        sendSubscribePressedAnalytics("Monthly");

        presenter.purchaseMonthly(getActivity());
    }
     /**
      * Builds a MainActivity intent that carries over the data, the extras and any non-empty
      * action of the intent that started the host activity. Whatever launched this screen is
      * therefore passed on to MainActivity.
      */
     private void openMainActivity() {
        Intent originatingIntent = getActivity().getIntent();
        Intent mainIntent = new Intent(getActivity(), MainActivity.class);

        // getIntent can be null, and in that case MainActivity starts with a bare intent.
        if (originatingIntent != null) {
            mainIntent.setData(originatingIntent.getData());
            mainIntent.putExtras(originatingIntent);
            String action = originatingIntent.getAction();
            // Only a non-empty action is copied; a null or empty action leaves the new intent
            // without one.
            if (action != null && !TextUtils.isEmpty(action)) {
                mainIntent.setAction(originatingIntent.getAction());
            }
        }

        // CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // With both flags the current task, including the host activity, is cleared, so Back from
        // MainActivity does not come back to this offer.
        startActivity(mainIntent);
    }

    @Override
    public void onDetach() {
        // Release and listener removal run before super.onDetach, while getActivity still returns
        // the host. The listener is looked up through the presenter, so the presenter must be
        // non-null here.
        SubscriptionStore.getInstance().release(getActivity());

        SubscriptionStore.getInstance().removeListener(this.presenter.getPurchaseListener());

        // After this the bound view fields are null, so the cost and savings setters must not run
        // after detach.
        unbinder.unbind();

        super.onDetach();
    }

    /**
     * Intentionally empty: this screen shows no loading, button-state, dismiss or progress changes
     * from the presenter.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) { }

    @Override
    public void onButtonsEnabledChanged(boolean isWithinMonthlyLimit, boolean hasMultipleSubscriptions) { }

    @Override
    public void showAnnualCost(String annualCost) {
        subscriptionOptionAnnualCost.setText(annualCost);
    }

    @Override
    public void showMonthlyCost(String monthlyCost) {
        subscriptionOptionMonthlyCost.setText(monthlyCost);
    }

    @Override
    public void onDismissed() { }

    @Override
    public void showAnnualSavings(String annualSavings) {
        subscriptionOptionAnnualSavings.setText(getSavingsText());
    }

    @Override
    public void onProgressChanged(boolean isInProgress) { }

    @Override
    public void displaySubscriptionSaveError(boolean hasCanceledRestore, int restoredReceiptsCount, AuthenticationStatusException ase) {
        // The isVisible guard means a result that arrives while the fragment is hidden or detached
        // shows no dialog.
        if (isVisible()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.sorry_title)
                    .setMessage(R.string.subscription_error_save)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }

        // Restore analytics are sent only when the restore was not cancelled and the fragment is
        // visible. The error code is added only when an authentication exception is passed in.
        if (!hasCanceledRestore && isVisible()) {
            JSONObject props = new JSONObject();
            try {
                props.put("Action", "Restore");
                props.put("Step", "Complete");
                if (ase != null) {
                    props.put("Error Code", ase.statusCode);
                }

                props.put("Restored Count", restoredReceiptsCount);
            } catch (JSONException e) {
                AppLogger.error("Early Upgrade displaySubscriptionSaveError error:", e);
            }

            AnalyticsManager.getInstance().track("Subscription", props);
        }
    }

    @Override
    public void displaySubscriptionComplete() {
        if (isVisible()) {
            AlertDialog.Builder completeDlg = new AlertDialog.Builder(getActivity());
            completeDlg.create();

            // The title, message and OK handler are set on the builder, and show() displays the
            // dialog with them.
            completeDlg.setTitle(R.string.subscription_complete_title)
                    .setMessage(R.string.subscription_complete_message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The completion steps run only when the user presses OK. Dismissing
                            // the dialog some other way skips them.
                            FacilityUtils.refresh((Context) getActivity());
                            OnboardingHelper.completeOnboarding(getActivity());

                            UserManager.getInstance().post(new SubscriptionCompleteEvent());

                            // resultListener comes from BaseFragment, and -1 is the value of
                            // Activity.RESULT_OK.
                            SubscriptionEarlyUpgradeFragment.this.resultListener.onResult(-1);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void displaySubscriptionCancelled() {
        if (isVisible()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.subscription_cancelled_title)
                    .setMessage(R.string.subscription_cancelled_message)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }

    @Override
    public void displayGoogleUnboundError() {
        if (isVisible()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.sorry_title)
                    .setMessage(R.string.subscription_error_google_unbound)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }

    @Override
    public void returnToMainActivity() {
        // An exit driven by the presenter reuses the same task-clearing restart as the dismiss
        // button, but logs no skip event.
        openMainActivity();
    }

    /**
     * Logged once for each onCreateView, tagged with the current user's variation.
     */
    private void sendSubscriptionViewAnalytics() {
        JSONObject props = new JSONObject();
        try {
            props.put("Source", "Onboarding");
            props.put("Variation", UserManager.getCurrentUser().getVariation());
        } catch (JSONException e) {
            AppLogger.error("Early Upgrade sendSubscriptionViewAnalytics error:", e);
        }

        // track is called after the try block, so even a partly built property set is sent.
        AnalyticsManager.getInstance().track("app_subsView", props);
    }

    private void sendSubscribePressedAnalytics(String plan) {
        JSONObject props = new JSONObject();
        try {
            props.put("Source", "Onboarding");
            props.put("Subscription Plan", plan);
            // From this screen the monthly limit is always reported as "No".
            props.put("Monthly Limit Reached", "No");
        } catch (JSONException e) {
            AppLogger.error("Early Upgrade sendSubscribePressedAnalytics error:", e);
        }

        AnalyticsManager.getInstance().track("app_subscribe_pressed", props);
    }

    /**
     * Uses the same properties as the view event, under the skip event name.
     */
    private void sendSubscribeSkippedAnalytics() {
        JSONObject props = new JSONObject();
        try {
            props.put("Source", "Onboarding");
            props.put("Variation", UserManager.getCurrentUser().getVariation());
        } catch (JSONException e) {
            AppLogger.error("Early Upgrade sendSubscribeSkippedAnalytics error:", e);
        }

        AnalyticsManager.getInstance().track("app_onboarding_subscription_skip", props);
    }

    /**
     * Reads the raw monthly and annual price strings from the store, parses each one with the
     * presenter's parsePrice and passes both to formatSavings. The savings text therefore depends
     * only on the store's current prices.
     */
    private String getSavingsText() {
        String monthlySubscription = SubscriptionStore.getMonthlySubscription();
        String annualSubscription = SubscriptionStore.getAnnualSubscription();

        return SubscriptionPresenter.formatSavings(SubscriptionPresenter.parsePrice(monthlySubscription),
                SubscriptionPresenter.parsePrice(annualSubscription));
    }
}
