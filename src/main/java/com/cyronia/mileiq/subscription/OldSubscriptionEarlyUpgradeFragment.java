/*
 * Shows an onboarding subscription screen with monthly and annual purchase buttons and a dismiss
 * button. On view creation it binds views, creates a SubscriptionCommon presenter with this
 * fragment as its SubscriptionCallback, starts the Google Play billing binding, and logs a view
 * event. The presenter then calls back: onMessage and onUrlReceived fill the monthly and annual
 * cost text, and onSuccess computes the annual savings percentage. onCompleted,
 * onAuthenticationResult and onCleared show dialogs only while the fragment is visible. Dismissing
 * or onStarted restarts the main drive list in a cleared task, carrying over the launching intent.
 */
package com.cyronia.mileiq.subscription;

import android.app.AlertDialog;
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
import com.cyronia.mileiq.components.BrandButton;
import com.cyronia.mileiq.drivelist.MainDriveListActivity;

import app.analytics2.AnalyticsCoreManager;
import app.analytics2.SubscriptionManager;
import app.analytics2.UserManager;
import app.common.RatingsFlowReset;
import app.report.EventParams;
import app.subscription.SubscriptionCallback;
import app.subscription.SubscriptionCommon;
import app.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyronia.mileiq.events.SubscriptionChangedEvent;

import alldrives.CallbackFragment;

public class OldSubscriptionEarlyUpgradeFragment extends CallbackFragment implements SubscriptionCallback {

    @BindView(R.id.dismiss_button)
    BrandButton dismissButton;

    @BindView(R.id.annual_upgrade_button)
    BrandButton annualUpgradeButton;

    @BindView(R.id.monthly_upgrade_button)
    BrandButton monthlyUpgradeButton;

    @BindView(R.id.subscription_option_monthly_cost)
    TextView subscriptionOptionMonthlyCost;

    @BindView(R.id.subscription_option_annual_cost)
    TextView subscriptionOptionAnnualCost;

    @BindView(R.id.subscription_option_annual_savings)
    TextView subscriptionOptionAnnualSavings;

    /**
     * Loaded by the generated binding from resources and announced for accessibility in onResume.
     */
    @BindString(2131887855)
    String subscriptionFragmentTitle;

    @BindView(R.id.heading_text)
    TextView headingText;

    @BindView(R.id.subtitle_text)
    TextView subtitleText;

    @BindView(R.id.lower_subtitle_text)
    TextView lowerSubtitleText;

    @BindView(R.id.dismiss_text)
    TextView dismissText;

    @BindView(R.id.subscription_option_monthly_label)
    TextView monthlyLabelText;

    @BindView(R.id.subscription_option_annual_label)
    TextView annualLabelText;

    @BindView(R.id.subscription_valueprop_cost)
    TextView valueText;

    private Unbinder unbinder;
    /**
     * Created in onCreateView and dereferenced in onDetach, along with unbinder, so onDetach
     * relies on onCreateView having run.
     */
    private SubscriptionCommon presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131558437, container, false);
        // Views are bound before the presenter starts the Play billing binding, since the
        // presenter gets this fragment as its callback.
        unbinder = ButterKnife.bind(this, view);

        // set up presenter
        presenter = new SubscriptionCommon(this, getActivity());
        presenter.initiateGooglePlayBinding(getActivity());

        sendSubscriptionViewAnalytics();

        return view;
    }

    @Override
    public void onCompleted() {
        // Fragment.isVisible is true only while the fragment is added, not hidden and its view is
        // shown, so results arriving off screen show no dialog.
        if (OldSubscriptionEarlyUpgradeFragment.this.isVisible()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(2131887674)
                    .setMessage(2131887673)
                    .setPositiveButton(2131887320, null)
                    .show();
        }
    }

    @Override
    public void onAuthenticationResult(boolean success, int remoteDevicesCount, AuthenticationStatusException authenticationError) {
        if (OldSubscriptionEarlyUpgradeFragment.this.isVisible()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(2131887649)
                    .setMessage(2131887682)
                    .setPositiveButton(2131887320, null)
                    .show();
        }

        // Failures are logged in addition to the dialog above. For example, success false, no
        // error and count 0 sends Action Restore, Step Complete and Restored Count 0.
        if (!success && OldSubscriptionEarlyUpgradeFragment.this.isVisible()) {
            JSONObject params = new JSONObject();
            try {
                params.put("Action", "Restore");
                params.put("Step", "Complete");
                if (authenticationError != null) {
                    params.put("Error Code", authenticationError.statusCode);
                }
                params.put("Restored Count", remoteDevicesCount);
            } catch (JSONException e) {
                // A JSON failure is only logged; the event is still sent with the keys that were
                // put before it.
                AppLog.error("Early Upgrade displaySubscriptionSaveError error:", e);
            }

            AnalyticsCoreManager.getInstance().trackMixpanel("Subscription", params);
        }
    }

    @Override
    public void onStarted() {
        // The presenter's start callback leaves this screen for the main drive list immediately.
        navigateToMainActivity();
    }

    @Override
    public void onDetach() {
        // Detaches the purchase listener, which calls back into this fragment, before the views it
        // writes to are unbound.
        presenter.getBillingManager().removeListener(presenter.getPurchaseListener());
        presenter.startBillingConnection(getActivity());
        unbinder.unbind();
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Announces the bound title for screen readers, but only when the view exists.
        if (getView() != null) {
            getView().announceForAccessibility(subscriptionFragmentTitle);
        }
    }

    /**
     * The other presenter events need no handling on this screen.
     */
    @Override
    public void onStateChanged(boolean isConnected, boolean isVisible){}
    @Override
    public void onFlagChanged(boolean isVisible){}
    @Override
    public void onInitialized(boolean initialized){}
    @Override
    public void onLoaded(){}

    @Override
    public void onMessage(String message) {
        // The monthly cost text comes straight from the presenter's message callback;
        // onUrlReceived fills the annual cost the same way.
        subscriptionOptionMonthlyCost.setText(message);
    }

    @Override
    public void onUrlReceived(String message) {
        subscriptionOptionAnnualCost.setText(message);
    }

    @Override
    public void onSuccess(String message) {
        // The message is ignored; savings are recomputed from the current prices.
        subscriptionOptionAnnualSavings.setText(getAnnualSavingsText());
    }

    @OnClick(R.id.monthly_upgrade_button)
    public void monthlyUpgradePressed(View view) {
        // Logged before the purchase starts, so a press is recorded even if the purchase does not
        // complete.
        sendSubscribePressedAnalytics("Monthly");
        presenter.purchaseMonthly(getActivity());
    }

    @OnClick(R.id.annual_upgrade_button)
    public void annualUpgradePressed(View view) {
        sendSubscribePressedAnalytics("Annual");
        presenter.purchaseAnnual(getActivity());
    }

    @OnClick(R.id.dismiss_button)
    public void goToMainActivity(View view) {
        sendSubscribeSkippedAnalytics();
        navigateToMainActivity();
    }

    private void sendSubscriptionViewAnalytics() {
        JSONObject mixpanelData = new JSONObject();
        try {
            mixpanelData.put("Source", "Onboarding");
        } catch (JSONException e) {
            AppLog.error("Early Upgrade sendSubscriptionViewAnalytics error:", e);
        }
        AnalyticsCoreManager.getInstance().trackMixpanel("app_subsView", mixpanelData);
    }

    private void sendSubscribePressedAnalytics(String plan) {
        JSONObject mixpanelData = new JSONObject();
        try {
            mixpanelData.put("Source", "Onboarding");
            mixpanelData.put("Subscription Plan", plan);
            // Always No from this onboarding screen.
            mixpanelData.put("Monthly Limit Reached", "No");
        } catch (JSONException e) {
            AppLog.error("Early Upgrade sendSubscribePressedAnalytics error:", e);
        }
        AnalyticsCoreManager.getInstance().trackMixpanel("app_subscribe_pressed", mixpanelData);
    }

    private void sendSubscribeSkippedAnalytics() {
        JSONObject mixpanelData = new JSONObject();
        try {
            mixpanelData.put("Source", "Onboarding");
        } catch (JSONException e) {
            AppLog.error("Early Upgrade sendSubscribeSkippedAnalytics error:", e);
        }
        AnalyticsCoreManager.getInstance().trackMixpanel("app_onboarding_subscription_skip", mixpanelData);
    }

    private String getAnnualSavingsText() {
        String monthlyProductKey = SubscriptionManager.Companion.getMonthlyProductId();
        String subscriptionProductKey = SubscriptionManager.Companion.getAnnualProductId();
        // Prices are Play Billing micros, one millionth of a currency unit; calcDiscountPercent
        // turns the monthly and annual prices into the whole percent formatted below.
        int percentageSavingsPerYear = SubscriptionCommon.calcDiscountPercent(
                presenter.getPriceMicros(monthlyProductKey),
                presenter.getPriceMicros(subscriptionProductKey));
        return String.format(getString(2131887905), percentageSavingsPerYear);
    }

    private void navigateToMainActivity() {
        Intent initialIntent = getActivity().getIntent();
        Intent newIntent = new Intent(getActivity(), MainDriveListActivity.class);
        // The launching intent's data, extras and non-empty action are carried over, so whatever
        // the host activity was started with reaches the main list.
        if (initialIntent != null) {
            newIntent.setData(initialIntent.getData());
            newIntent.putExtras(initialIntent);
            String action = initialIntent.getAction();
            if (action != null && !TextUtils.isEmpty(action)) {
                newIntent.setAction(action);
            }
        }
        // NEW_TASK with CLEAR_TASK starts the main list in a fresh task and finishes every
        // activity in the old one, so back does not return here.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(newIntent);
    }

    /**
     * Runs when the cleared dialog is confirmed. It resets ratings-flow events, updates event
     * parameters, posts SubscriptionChangedEvent on the user event bus, then reports index -1 to
     * the host callbacks.
     */
    private void onConfirmDialogPositive(DialogInterface dialog, int which) {
        RatingsFlowReset.clearEvents(getActivity());
        EventParams.onSubscriptionChanged(getActivity());
        UserManager.getEventBus().post(new SubscriptionChangedEvent());
        callbacks.onIndexChanged(-1);
    }

    @Override
    public void onCleared() {
        // Shown only while visible; its positive button runs onConfirmDialogPositive.
        if (isVisible()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.create();
            builder
                    .setTitle(2131887677)
                    .setMessage(2131887676)
                    .setPositiveButton(2131887320, (dialog, which) -> {
                        onConfirmDialogPositive(dialog, which);
                    })
                    .show();
        }
    }
}
