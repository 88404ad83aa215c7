/*
 * Shows the user's premium subscription status and how it was bought. onViewCreated binds the
 * views, reads an optional analytics source from the arguments and starts a user load. When the
 * load succeeds and the activity is alive, it tracks one subscription-view event and then fills in
 * the title and description. Complimentary subscriptions get fixed texts, while other types
 * trigger a payment-method fetch that is mapped to strings on the UI thread.
 */
package com.cyronia.mileiq.fragments;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import bolts.Continuation;
import bolts.Task;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.service.api.ApiClient;
import com.cyronia.mileiq.service.api.types.User;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.managers.AnalyticsManager;
import com.cyronia.mileiq.service.managers.ManagerRegistry;
import com.cyronia.mileiq.service.managers.SubscriptionManager;
import com.cyronia.mileiq.service.model.SubscriptionPaymentMethod;

import java.util.HashMap;

import app.analytics2.UserManager;
import app.report.EventParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PremiumSubscribedFragment extends CommonFragment {
    // region Members

    private TextView descriptionView;
    private ProgressBar progressBar;
    private TextView moreLinkView;
    private TextView titleView;

    /**
     * Makes trackSubscriptionView send app_subsView at most once per fragment instance.
     */
    private boolean analyticsSent;
    /**
     * Stays null unless the arguments carry a non-null EXTRA_ANALYTICS_SOURCE.
     */
    private HashMap<String, Object> analyticsProperties;

    // endregion

    // region Helper Methods

    private void applySubscriptionInfo() {
        // The more-info text is linkified for every subscription type.
        Linkify.addLinks(moreLinkView, Linkify.ALL);

        // A complimentary subscription needs no network call; every other type waits on the
        // payment method.
        switch (SubscriptionManager.getSubscriptionType()) {
            case SUBSCRIPTION_TYPE_COMP:
                titleView.setText(R.string.subscription_you_are_premium_complimentary);
                descriptionView.setText(R.string.subscription_premium_description_complimentary);
                Linkify.addLinks(descriptionView, Linkify.ALL);
                progressBar.setVisibility(View.GONE);
                break;
            default:
                // The progress bar stays visible until the continuation below runs.
                progressBar.setVisibility(View.VISIBLE);
                // onSuccess converts the returned code only if the fetch succeeded; a failure
                // passes through to continueWith, which runs on the UI thread so it can touch
                // views.
                ApiClient.fetchPaymentMethod(getActivity()).onSuccess(t -> SubscriptionPaymentMethod.fromCode(t.getResult())).continueWith(new Continuation<SubscriptionPaymentMethod, Void>() {
                    @Override
                    public Void then(Task<SubscriptionPaymentMethod> task) {
                        String titleTxt;
                        int acquiredTxtRes;
                        int descRes = R.string.subscription_premium_description_unknown;

                        // A failed fetch keeps the unknown description and "through unknown" text.
                        if (task.isFaulted()) {
                            // default.
                            titleTxt = null;
                            acquiredTxtRes = R.string.subscription_through_unknown;
                        } else {
                            SubscriptionPaymentMethod paymentMethod = task.getResult();
                            // For a known method the title stays null and is built later from
                            // acquiredTxtRes. For example, Google becomes
                            // subscription_you_are_premium_through formatted with a newline plus
                            // the subscription_through_google text.
                            switch (paymentMethod) {
                                case MIQSubscriptionPaymentMethodApple:
                                    acquiredTxtRes = R.string.subscription_through_apple;
                                    descRes = R.string.subscription_premium_description_apple;
                                    titleTxt = null;
                                    break;
                                case MIQSubscriptionPaymentMethodGoogle:
                                    acquiredTxtRes = R.string.subscription_through_google;
                                    descRes = R.string.subscription_premium_description_google;
                                    titleTxt = null;
                                    break;
                                case MIQSubscriptionPaymentMethodStripe:
                                    acquiredTxtRes = R.string.subscription_through_stripe;
                                    descRes = R.string.subscription_premium_description_stripe;
                                    titleTxt = null;
                                    break;
                                case MIQSubscriptionPaymentMethodAmazon:
                                    acquiredTxtRes = R.string.subscription_through_amazon;
                                    descRes = R.string.subscription_premium_description_amazon;
                                    titleTxt = null;
                                    break;
                                case MIQSubscriptionPaymentMethodO365:
                                    acquiredTxtRes = R.string.subscription_through_o365;
                                    descRes = R.string.subscription_premium_description_O365;
                                    titleTxt = null;
                                    break;
                                default:
                                    // An unrecognised method shows the complimentary title with
                                    // the unknown description.
                                    titleTxt = getString(R.string.subscription_you_are_premium_complimentary);
                                    acquiredTxtRes = R.string.subscription_through_unknown;
                                    break;
                            }
                        }

                        // If the activity is gone, the result is dropped and no views are touched.
                        if (Utilities.isActivityAlive(getActivity())) {
                            if (titleTxt == null) {
                                // The leading newline puts the payment source on its own line
                                // after the "premium through" wording.
                                titleTxt = getString(R.string.subscription_you_are_premium_through, "\n" + getString(acquiredTxtRes));
                            }
                            progressBar.setVisibility(View.GONE);
                            titleView.setText(titleTxt);
                            descriptionView.setText(descRes);
                            Linkify.addLinks(descriptionView, Linkify.ALL);
                        }

                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
        }
    }

    // endregion

    // region Overrides

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.fragment_premium_subscribed, parent, false);

        // The toolbar id is fragment_pause_toolbar, as defined in this layout.
        Toolbar toolbar = (Toolbar) ret.findViewById(R.id.fragment_pause_toolbar);
        toolbar.setTitle(R.string.title_activity_subscription);
        // The cast requires the host to be an AppCompatActivity.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);

        return ret;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        descriptionView = (TextView)view.findViewById(R.id.subscription_premium_description);
        progressBar = (ProgressBar)view.findViewById(R.id.subscription_progress);
        moreLinkView = (TextView)view.findViewById(R.id.subscription_more);
        titleView = (TextView)view.findViewById(R.id.subscription_premium_title);

        // Logs the page view with 3600L as the throttle argument, separately from the app_subsView
        // event.
        AnalyticsManager.getInstance().logCustomEventThrottled(getActivity(), "View Subscription Page", 3600L);
        Bundle args = getArguments();
        // The source string is parsed into a property map used later by trackSubscriptionView.
        if (args != null && args.containsKey("EXTRA_ANALYTICS_SOURCE")) {
            String source = args.getString("EXTRA_ANALYTICS_SOURCE");
            if (source != null) {
                analyticsProperties = EventParams.parseSource(source);
            }
        }

        // The views must be bound before this call, because fetchUser and its continuation use
        // them.
        fetchUser();
    }

    private void trackSubscriptionView() {
        // The subscription type is read after the user has loaded, since this runs from
        // fetchUser's success branch.
        if (!analyticsSent) {
            String status = SubscriptionManager.getSubscriptionType().toString();

            JSONObject properties;
            // When a source was passed, its properties are also registered as super properties; if
            // toJson returns null, the event is tracked with null properties.
            if (analyticsProperties != null) {
                properties = EventParams.toJson(analyticsProperties);
                if (properties != null) {
                    AnalyticsManager.getInstance().registerSuperProperties(getActivity(), properties);
                }
            } else {
                // Without a source, the event carries only the two fields added below.
                properties = new JSONObject();
            }

            if (properties != null) {
                try {
                    properties.put("Source", "In-App");
                    properties.put("Subscription Status", status);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // analyticsSent is set after tracking, so later user loads in this instance won't
            // resend.
            AnalyticsManager.getInstance().track("app_subsView", properties);
            analyticsSent = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Notifies the CommonFragment host on each resume.
        host.onFragmentResumed();
    }

    private void fetchUser() {
        // Shows progress and disables the description until the user load finishes.
        progressBar.setVisibility(View.VISIBLE);
        descriptionView.setEnabled(false);
        UserManager.getInstance().loadUser(getActivity()).continueWith(new Continuation<User, Void>() {
            @Override
            public Void then(Task<User> task) {
                // On failure the error is only logged; the progress bar stays visible and the
                // description stays disabled.
                if (task.isFaulted()) {
                    AppLogger.error("fetchUser", task.getError());
                } else if (Utilities.isActivityAlive(getActivity())) {
                    trackSubscriptionView();
                    progressBar.setVisibility(View.GONE);
                    descriptionView.setEnabled(true);
                    // May show the progress bar again while the payment method loads.
                    applySubscriptionInfo();
                }

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    // endregion
}
