/*
 * Runs the subscription purchase screen: a header with this month's remaining drives, an image
 * carousel that advances on its own, a plan card whose layout depends on setup state and a
 * SettingsManager flag, and an upgrade button that opens a plan sheet. onCreateView binds the
 * views, builds a SubscriptionCommon presenter with this fragment as its SubscriptionCallback,
 * inflates the card and starts the Google Play binding. The presenter then reports prices,
 * messages, button availability, restore state and purchase outcomes through the callback methods,
 * which update the card, the options menu and dialogs. The carousel timer is posted on resume,
 * removed on pause and restarted on every page change, and the page-view analytics fire once per
 * fragment instance.
 */
package com.cyronia.mileiq.subscription;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cyronia.iqauthentication.AuthenticationStatusException;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.BrandButton;
import com.cyronia.mileiq.components.ViewPagerCircularIndicator;
import com.cyronia.mileiq.facility.Utilities;

import app.analytics2.AnalyticsCoreManager;
import app.analytics2.SettingsManager;
import app.analytics2.SubscriptionManager;
import app.analytics2.UserManager;
import alldrives.CallbackFragment;
import app.common.RatingsFlowReset;
import com.cyronia.mileiq.events.SubscriptionChangedEvent;
import app.prefs.JsonParameters;
import app.report.EventParams;
import app.subscription.Office365PurchaseSheet;
import app.subscription.PlanSelectionSheet;
import app.subscription.PurchaseOptionsSheet;
import app.subscription.SubscriptionCallback;
import app.subscription.SubscriptionCommon;
import app.subscription.SubscriptionPlans;
import app.ui.list.ImagePagerAdapter;

import java.util.HashMap;

import logging.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends CallbackFragment, whose inherited callbacks field is used to set the activity result and
 * refresh the menu; implements SubscriptionCallback so the presenter can report back to the views
 * held here.
 */
public class SubscriptionCarouselFragment extends CallbackFragment implements SubscriptionCallback {

    @BindView(R.id.subscriptionHeader)
    RelativeLayout subscriptionHeader;
    @BindView(R.id.subscription_header_drives_value_left)
    TextView subscription_header_drives_value_left;
    @BindView(R.id.subscription_persona_viewpager)
    ViewPager subscription_persona_viewpager;
    @BindView(R.id.subscription_persona_viewpager_indicator)
    ViewPagerCircularIndicator subscription_persona_viewpager_indicator;
    @BindView(R.id.fragment_generic_toolbar)
    Toolbar fragment_generic_toolbar;
    @BindView(R.id.drives_left_this_month_text)
    TextView drives_left_this_month_text;
    @BindString(R.string.hamburger_type_purchase)
    String subscriptionFragmentTitle;
    @BindView(R.id.subscription_information_container)
    RelativeLayout subscription_information_container;
    /**
     * These card views come from whichever card layout setupPlanView inflated: subtitleText stays
     * null on the setup-complete card, and trialText and periodText are only found on that card,
     * which is why onUrlReceived and onMessage check for null.
     */
    private TextView priceText;
    private TextView trialText;
    private TextView subtitleText;
    private TextView periodText;
    private BrandButton upgradeButton;
    /**
     * Host activity cast in onAttach, or null when it does not implement the interface; cleared
     * again in onDetach.
     */
    private SubscriptionCarouselFragmentCallback callback;
    /**
     * Parsed from the EXTRA_ANALYTICS_SOURCE argument in onCreateView; stays null when that
     * argument is absent.
     */
    private HashMap<String, Object> analyticsParams;
    /**
     * Never reset here, so the page view is tracked only once per fragment instance, even if
     * onCreateView runs again for the same instance.
     */
    private boolean analyticsSent;
    private SubscriptionCommon presenter;
    /**
     * Both start false and are set only by onStateChanged; their current values are passed into
     * whichever purchase sheet is opened.
     */
    private boolean canUpgradeMonthly, canUpgradeYearly;
    /**
     * Created in onCreateView; onResume, onPause and the page listener use it to schedule and
     * cancel autoScrollRunnable.
     */
    private Handler handler;
    /**
     * Set by onInitialized and applied to the restore menu item in onPrepareOptionsMenu.
     */
    private boolean restoreEnabled;

    /* memory management binding */
    private Unbinder unbinder;

    /**
     * Picks one of three card layouts: the setup-complete card, with two annual rates and its own
     * page-view tracking; the card shown when shouldShowO365UpgradeOption is true; or the default
     * card. It then wires the upgrade button. The lookups use the fragment root view, which works
     * only because the card is added into subscription_information_container first.
     */
    private void setupPlanView(final View view, final Context context) {
        if (Utilities.isSetupComplete(context)) {
            LayoutInflater inflater = getActivity().getLayoutInflater();

            View cardToInflate = inflater.inflate(R.layout.fragment_subscription_yearly_noncard_container, subscription_information_container, false);
            // Must be added before the findViewById calls below, or they return null and the later
            // upgradeButton.setOnClickListener throws.
            subscription_information_container.addView(cardToInflate);
            subscription_information_container.setBackgroundColor(getResources().getColor(R.color.amazon_black));
            upgradeButton = (BrandButton) view.findViewById(R.id.subscription_yearly_only_button);
            priceText = (TextView) view.findViewById(R.id.subscription_yearly_only_price_text);
            periodText = (TextView) view.findViewById(R.id.subscription_yearly_only_period_text);
            trialText = (TextView) view.findViewById(R.id.subscription_yearly_only_trial_text);
            trialText.setText(getString(R.string.office_monthly_subscription, SettingsManager.getInstance().getOfficePremiumPersonalAnnualRate()));
            periodText.setText(getString(R.string.office_monthly_subscription, SettingsManager.getInstance().getOfficePremiumHomeAnnualRate()));
            AnalyticsCoreManager.getInstance().trackSettingPurchasePageView();
        } else if (SettingsManager.getInstance().shouldShowO365UpgradeOption(context)) {
            LayoutInflater inflater = getActivity().getLayoutInflater();

            View cardToInflate = inflater.inflate(R.layout.fragment_o365_card_container, subscription_information_container, false);
            subscription_information_container.addView(cardToInflate);
            upgradeButton = (BrandButton) view.findViewById(R.id.subscription_yearly_only_button);
            priceText = (TextView) view.findViewById(R.id.subscription_yearly_only_price_text);
            subtitleText = (TextView) view.findViewById(R.id.subscription_o365_subtitle_text);
        } else {
            LayoutInflater inflater = getActivity().getLayoutInflater();

            View cardToInflate = inflater.inflate(R.layout.fragment_subscription_card_container, subscription_information_container, false);
            subscription_information_container.addView(cardToInflate);
            upgradeButton = (BrandButton) view.findViewById(R.id.subscription_purchase_button);
            priceText = (TextView) view.findViewById(R.id.subscription_price_text);
            subtitleText = (TextView) view.findViewById(R.id.subscription_subtitle_text);
        }

        // Setup state is read again on each click, not fixed when the card is built.
        upgradeButton.setOnClickListener(view1 -> onUpgradeClicked(context, view1));
    }

    /**
     * Runs when the user confirms the restore-available dialog: it notifies EventParams, posts a
     * SubscriptionChangedEvent on the shared bus and returns RESULT_OK through callbacks.
     */
    private void onRestoreDialogConfirm(final DialogInterface dialog, final int which) {
        EventParams.onSubscriptionChanged(getActivity());
        UserManager.getEventBus().post(new SubscriptionChangedEvent());
        callbacks.setResult(Activity.RESULT_OK);
    }

    /**
     * Same steps as the restore confirm, plus clearing the ratings-flow events first.
     */
    private void onSubscriptionCompleteConfirm(final DialogInterface dialog, final int which) {
        RatingsFlowReset.clearEvents(getActivity());
        EventParams.onSubscriptionChanged(getActivity());
        UserManager.getEventBus().post(new SubscriptionChangedEvent());
        callbacks.setResult(Activity.RESULT_OK);
    }

    /**
     * With setup complete it tracks the click and opens PlanSelectionSheet; otherwise it opens one
     * of the bottom purchase sheets.
     */
    private void onUpgradeClicked(Context context, final View view) {
        if (Utilities.isSetupComplete(context)) {
            AnalyticsCoreManager.getInstance().trackSettingPurchasePageClick();
            showSubscriptionOptions();
        } else {
            showSubscriptionBottomSheet();
        }
    }

    /**
     * Builds and sends the page-view events only once. When analyticsParams exist, their JSON is
     * sent through sendMixpanelEvent first, and the same object then receives the extra keys and
     * is tracked as app_subsView. If toJson returns null, no keys are added and app_subsView is
     * tracked with null.
     */
    private void trackPageView(Context context) {
        if (!analyticsSent) {
            // Example: a premium user, or any user with 3 drives left, gives "NO"; a non-premium
            // user with 0 remaining gives "YES".
            String monthlyLimitReached =
                    UserManager.isPremium(getActivity()) || UserManager.getInstance().getRemainingThisMonth(getContext()) > 0 ? "NO" : "YES";

            JSONObject eventProps;
            if (analyticsParams != null) {
                eventProps = EventParams.toJson(analyticsParams);
                if (eventProps != null) {
                    AnalyticsCoreManager.getInstance().sendMixpanelEvent(getActivity(), eventProps);
                }
            } else {
                eventProps = new JSONObject();
            }
            if (eventProps != null) {
                try {
                    eventProps.put               ("Source", "In-App");
                    SubscriptionManager.Companion companion = SubscriptionManager.Companion;
                    eventProps.put               ("Subscription Status", companion.getSubscriptionName(companion.getSubscriptionTier(getContext())));
                    eventProps.put               ("Monthly Limit Reached", monthlyLimitReached);
                    if (SettingsManager.getInstance().shouldShowO365UpgradeOption(context)) {
                        JsonParameters.wrap(eventProps).put("Type", "O365");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            AnalyticsCoreManager.getInstance().trackMixpanel("app_subsView", eventProps);

            // braze
            AnalyticsCoreManager.getInstance().trackBrazeEvent(getContext(), "ClientUI-Upgrade-PageView",
                    AnalyticsCoreManager.getInstance().buildStringProperty("Payment Service", "Google"));

            // Set only after both events are sent, so a second call is a no-op.
            analyticsSent = true;
        }
    }

    /**
     * The string received here is shown as the price; on the setup-complete card it is wrapped in
     * the office_monthly_subscription format, elsewhere it is shown as is.
     */
    @Override
    public void onUrlReceived(String url) {
        if (priceText != null) {
            if (Utilities.isSetupComplete(getContext())) {
                priceText.setText(getString(R.string.office_monthly_subscription, url));
            } else {
                priceText.setText(url);
            }
        }
    }

    @Override
    public void onMessage(String message) {
        if (subtitleText != null) {
            subtitleText.setText(message);
        }
    }

    /**
     * With setup complete the button stays enabled whatever the flag says; otherwise it follows
     * the flag.
     */
    @Override
    public void onFlagChanged(boolean enabled) {
        if (Utilities.isSetupComplete(getContext())) {
            upgradeButton.setEnabled(true);
        } else {
            upgradeButton.setEnabled(enabled);
        }
    }

    /**
     * invalidateOptionsMenu makes the system call onPrepareOptionsMenu again, which applies the
     * new restoreEnabled value to the restore item.
     */
    @Override
    public void onInitialized(boolean enabled) {
        Logger2.d("SubscriptionFragmentCarousel:enableRestore: Restore state enabled : " + enabled);
        this.restoreEnabled = enabled;

        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Only shows its dialog while the fragment is visible; confirming it runs
     * onSubscriptionCompleteConfirm, which sets the result and posts the change event.
     */
    @Override
    public void onCleared() {
        Logger2.d("SubscriptionFragmentCarousel:onSubscriptionComplete: Start");
        if (isVisible()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.create();
            builder.setTitle(R.string.subscription_clear_success_title)
                    .setMessage(R.string.subscription_clear_success_body)
                    .setPositiveButton(R.string.subscription_positive_dialog_text,
                            (dialog1, which) -> onSubscriptionCompleteConfirm(dialog1, which))
                    .show();
        }
    }

    /**
     * Offers the restore result in a dialog while visible; confirming it runs
     * onRestoreDialogConfirm.
     */
    @Override
    public void onLoaded() {
        if (isVisible()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.subscription_restore_available_title)
                    .setMessage(R.string.subscription_restore_available_body)
                    .setPositiveButton(R.string.subscription_positive_dialog_text,
                            (dialog, which) -> onRestoreDialogConfirm(dialog, which))
                    .show();
        }
    }

    /**
     * The tag check keeps a second sheet from stacking on top of one already shown. Unlike
     * showSubscriptionBottomSheet, this sheet is always opened, and it falls back to loading text
     * when any of the billing manager's period or price values is null.
     */
    public void showSubscriptionOptions() {
        FragmentManager fragmentManager = getFragmentManager();
        Fragment prevDialog =
                fragmentManager.findFragmentByTag("dialog_fragment_subscription_upgrade");

        if (prevDialog == null) {
            // product details come from the billing manager; without them the dialog shows a loading text
            SubscriptionManager.Companion companion = SubscriptionManager.Companion;
            String month = companion.getMonthlyProductId();
            String year = companion.getAnnualProductId();
            String monthPeriod = presenter.getBillingManager().getBillingPeriod(month);
            String year_period = presenter.getBillingManager().getBillingPeriod(year);
            String monthPrice = presenter.getBillingManager().getFormattedPrice(month);

            String purchaseButtonLabel;
            String annualPeriod;
            String monthlyPeriodNext;
            String annualPeriodNext;

            if ((monthPeriod != null) && (year_period != null) && (monthPrice != null)) {
                purchaseButtonLabel = getString(R.string.purchase_dialog_monthly_button_label, monthPeriod);
                annualPeriod = getString(R.string.purchase_dialog_annual_period, year_period);

                annualPeriodNext = getString(R.string.purchase_dialog_year_next_period, year_period);
                monthlyPeriodNext = getString(R.string.purchase_dialog_year_next_period, year_period);
            } else {
                Logger2.d("SubscriptionFragmentCarousel.showSubscriptionOptionsDialog: missing product info");

                annualPeriod = getString(R.string.purchase_dialog_loading);
                purchaseButtonLabel = getString(R.string.purchase_dialog_loading);

                annualPeriodNext = getString(R.string.purchase_dialog_loading);
                monthlyPeriodNext = getString(R.string.purchase_dialog_loading);
            }

            PlanSelectionSheet dialog = PlanSelectionSheet.newInstance(
                    presenter, canUpgradeMonthly, canUpgradeYearly,  purchaseButtonLabel, annualPeriod, monthlyPeriodNext, annualPeriodNext);

            AnalyticsCoreManager.getInstance().trackBrazeEvent(getContext(), "ClientUI-Upgrade-OptionsOpen", null);

            // Request code 300 with this fragment as target lets the sheet reach back to this
            // fragment.
            dialog.setTargetFragment(this, 300);
            dialog.show(fragmentManager, "dialog_fragment_subscription_upgrade");
        }
    }

    /**
     * Shares the dialog tag with showSubscriptionOptions, so only one purchase sheet exists at a
     * time. If any period or price is null it only logs and shows nothing.
     */
    public void showSubscriptionBottomSheet() {
        FragmentManager fragmentManager = getFragmentManager();
        Fragment prevDialog =
                fragmentManager.findFragmentByTag("dialog_fragment_subscription_upgrade");

        if (prevDialog == null) {
            // the sheet is only shown once the billing manager has the product details
            SubscriptionManager.Companion companion = SubscriptionManager.Companion;
            String monthlyPrice = companion.getMonthlyProductId();
            String yearPrice = companion.getAnnualProductId();
            String monthPeriod = presenter.getBillingManager().getBillingPeriod(monthlyPrice);
            String year_period = presenter.getBillingManager().getBillingPeriod(yearPrice);
            String monthPrice = presenter.getBillingManager().getFormattedPrice(monthlyPrice);

            String purchaseButtonLabel;
            String purchaseButtonBodyText;

            if ((monthPeriod != null) && (year_period != null) && (monthPrice != null)) {
                // Price values in micros from the presenter; SubscriptionCommon.formatPrice
                // combines them with the formatted monthly price for the default sheet's body
                // text.
                long monthMicros = presenter.getPriceMicros(monthlyPrice);
                long yearMicros = presenter.getPriceMicros(yearPrice);

                AnalyticsCoreManager.getInstance().trackBrazeEvent(getContext(), "ClientUI-Upgrade-OptionsOpen", null);

                BottomSheetDialogFragment dialog;
                // The flagged path also tracks the choose-plan click and builds its text only from
                // the billing periods; the default path adds the formatted price.
                if (SettingsManager.getInstance().shouldShowO365UpgradeOption(getContext())) {
                    trackChoosePlanClick();
                    purchaseButtonLabel = getString(R.string.purchase_sheet_purchase_office_button_label, monthPeriod);
                    purchaseButtonBodyText = getString(R.string.purchase_sheet_subscribe_text_office, year_period);
                    dialog = Office365PurchaseSheet.newInstance(
                            presenter,
                            canUpgradeMonthly,
                            canUpgradeYearly,
                            purchaseButtonLabel,
                            purchaseButtonBodyText);
                } else {
                    purchaseButtonLabel = getString(R.string.purchase_sheet_purchase_button_label, monthPeriod);
                    purchaseButtonBodyText = getString(
                            R.string.purchase_sheet_subscribe_text,
                            year_period,
                            SubscriptionCommon.formatPrice(monthMicros, yearMicros, monthPrice));
                    dialog = PurchaseOptionsSheet.newInstance(
                            presenter,
                            canUpgradeMonthly,
                            canUpgradeYearly,
                            purchaseButtonLabel,
                            purchaseButtonBodyText);
                }

                dialog.setTargetFragment(this, 300);
                dialog.show(fragmentManager, "dialog_fragment_subscription_upgrade");
            }
            else {
                Logger2.d("SubscriptionFragmentCarousel.showSubscriptionOptionsDialog: missing product info");
            }
        }
    }

    /**
     * While visible it sets the button from setup state (enabled only when setup is complete) and
     * shows an informational dialog whose button does nothing beyond dismissing.
     */
    @Override
    public void onStarted() {
        if (isVisible()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            upgradeButton.setEnabled(Utilities.isSetupComplete(getContext()));
            builder.setTitle(R.string.subscription_positive_dialog_text)
                    .setMessage(R.string.subscription_started_body)
                    .setPositiveButton(R.string.subscription_positive_dialog_text, null)
                    .show();
        }
    }

    /**
     * Informational only: the dialog has no confirm action and the result is not set.
     */
    @Override
    public void onCompleted() {
        if (isVisible()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.subscription_save_success_title)
                    .setMessage(R.string.subscription_save_success_body)
                    .setPositiveButton(R.string.subscription_positive_dialog_text, null)
                    .show();
        }
    }

    /**
     * Intentionally empty: this screen does nothing with the new state.
     */
    @Override
    public void onSuccess(String newState) {

    }

    /**
     * While visible, every call shows the save-failed dialog. The Subscription analytics event is
     * sent only when success is false, with the error code added only when an error object was
     * passed.
     */
    @Override
    public void onAuthenticationResult(boolean success, int consumedCount, AuthenticationStatusException error) {
        Logger2.d("SubscriptionFragmentCarousel:onSubscriptionSaveError: Start");
        if (isVisible()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.subscription_save_failed_title)
                    .setMessage(R.string.subscription_save_failed_body)
                    .setPositiveButton(R.string.subscription_positive_dialog_text, null)
                    .show();
            if (!success) {
                JSONObject props = new JSONObject();
                try {
                    props.put("Action", "Restore");
                    props.put("Step", "Complete");
                    if (error != null) {
                        props.put("Error Code", error.statusCode);
                    }
                    props.put("Restored Count", consumedCount);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AnalyticsCoreManager.getInstance().trackMixpanel("Subscription", props);
            }
        }
    }

    /**
     * Stores the flags for the next sheet. Example: monthEnabled false and yearEnabled true, with
     * setup not complete, gives false || true, so the button is enabled.
     */
    @Override
    public void onStateChanged(boolean monthEnabled, boolean yearEnabled) {
        canUpgradeMonthly = monthEnabled;
        canUpgradeYearly = yearEnabled;

        if (Utilities.isSetupComplete(getContext())) {
            upgradeButton.setEnabled(true);
        } else {
            upgradeButton.setEnabled(canUpgradeMonthly || canUpgradeYearly);
        }
    }

    /**
     * A host that does not implement the callback interface is tolerated: the cast failure is
     * logged and callback stays null, which onPause and onResume check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            callback = (SubscriptionCarouselFragmentCallback) context;
        } catch (ClassCastException e) {
            Logger2.warn("%s doesn't implement SubscriptionCarouselFragmentCallback", context.toString());
            callback = null;
        }

        // Needed so onCreateOptionsMenu and onPrepareOptionsMenu are called for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * The menu is inflated only while visible; if it is skipped, the restore item is missing and
     * onPrepareOptionsMenu finds nothing to update.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (!isVisible()) {
            return;
        }

        inflater.inflate(R.menu.menu_subscription, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflaterinit,
                             ViewGroup container, Bundle savedInstanceState) {
        // the header theme depends on whether drives are left this month
        int drivesLeft = UserManager.getInstance().getRemainingThisMonth(getContext());
        ContextThemeWrapper contextThemeWrapper = drivesLeft > 0 ?
                new ContextThemeWrapper(getActivity(), R.style.fragment_driveborder_green) :
                new ContextThemeWrapper(getActivity(), R.style.fragment_driveborder_red);
        // Cloning the inflater with the theme wrapper makes every view inflated below pick up that
        // theme.
        LayoutInflater inflater = inflaterinit.cloneInContext(contextThemeWrapper);

        View view = inflater.inflate(R.layout.fragment_subscription_carousel,
                container, false);

        // Must run before setupPlanView, which adds the card into the bound
        // subscription_information_container.
        unbinder = ButterKnife.bind(this, view);

        // Created before the card is wired, since the upgrade click and the sheets read presenter.
        presenter = new SubscriptionCommon(this, getActivity());

        setupPlanView(view, getContext());

        fragment_generic_toolbar.setTitle(R.string.hamburger_type_purchase);
        ((AppCompatActivity) getActivity())
                .setSupportActionBar(fragment_generic_toolbar);

        subscription_persona_viewpager.setAdapter(new ImagePagerAdapter(getActivity(), SubscriptionPlans
                .getPlans()));
        // Keeps one page on each side of the current page built.
        subscription_persona_viewpager.setOffscreenPageLimit(1);

        // The indicator is sized from the adapter and also registered as a page listener, so its
        // dots follow the pager.
        subscription_persona_viewpager_indicator.setTotalPages(subscription_persona_viewpager.getAdapter().getCount());
        subscription_persona_viewpager.addOnPageChangeListener(subscription_persona_viewpager_indicator);
        handler = new Handler();
        subscription_persona_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every page selection, whether swiped or from the auto-scroll, cancels the
                // pending advance and schedules a new one 10000 ms later.
                handler.removeCallbacks(autoScrollRunnable);
                handler.postDelayed(autoScrollRunnable, 10000);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        subscription_header_drives_value_left.setText(String.valueOf(drivesLeft));
        subscriptionHeader.setContentDescription(getString(
                R.string.subscription_drives_left_accessibility_text, drivesLeft));
        // The plural form is chosen by drivesLeft, so 1 and 5 can use different wording.
        drives_left_this_month_text.setText(getResources().getQuantityString(R.plurals
                .number_of_drives_left_this_month_string, drivesLeft));

        presenter.initiateGooglePlayBinding(getActivity());
        Bundle savedData = getArguments();

        if ((savedData != null) && savedData.containsKey("EXTRA_ANALYTICS_SOURCE")) {
            String source = savedData.getString("EXTRA_ANALYTICS_SOURCE");
            if (source != null) {
                analyticsParams = EventParams.parseSource(source);
            }
        }

        // Called after analyticsParams is parsed so the source fields are included in the events.
        trackPageView(getContext());

        return view;
    }

    @Override
    public void onDestroyView() {
        // Nulls the bound views; onPause has already removed the pending auto-scroll, so no
        // scheduled advance is still waiting to use them.
        unbinder.unbind();

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Detaches the presenter's purchase listener from the billing manager, then calls
        // startBillingConnection.
        presenter.getBillingManager().removeListener(presenter.getPurchaseListener());
        presenter.startBillingConnection(getActivity());

        callback = null;

        super.onDetach();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The restore item hands the request to the presenter; results come back through onLoaded,
        // onCleared or onAuthenticationResult.
        if (item.getItemId() == R.id.action_restore_purchase) {
            presenter.restorePurchases(getActivity());
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Tells the host this screen is inactive and stops the carousel timer; onResume reverses both.
     */
    @Override
    public void onPause() {
        if (callback != null) {
            callback.setActive(false);
        }

        super.onPause();
        handler.removeCallbacks(autoScrollRunnable);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The item can be absent because onCreateOptionsMenu skips inflation when the fragment is
        // not visible.
        if (menu.findItem(R.id.action_restore_purchase) != null) {
            menu.findItem(R.id.action_restore_purchase).setEnabled(restoreEnabled);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (callback != null) {
            callback.setActive(true);
        }

        if (getView() != null) {
            // Reads out the screen title for accessibility services when the screen comes back to
            // the front.
            getView().announceForAccessibility(subscriptionFragmentTitle);
        }

        callbacks.refreshMenu();
        // Starts the first auto-advance 10000 ms after resume; later ones are scheduled by
        // onPageSelected.
        handler.postDelayed(autoScrollRunnable, 10000);
    }

    /**
     * The runnable never reschedules itself: advancing the page fires onPageSelected, which posts
     * it again. Example with 4 pages at index 3: (3 + 1) % 4 = 0 wraps to the first page. With 1
     * page the result is index 0, the page does not change, onPageSelected is not called and the
     * loop stops.
     */
    Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            Activity activity = SubscriptionCarouselFragment.this.getActivity();
            // Skips the advance when the fragment is no longer attached to an activity.
            if (activity != null) {
                activity.runOnUiThread(this::advancePage);
            }
        }

        private void advancePage() {
            int currentItem = subscription_persona_viewpager.getCurrentItem();
            subscription_persona_viewpager.setCurrentItem((currentItem + 1) % subscription_persona_viewpager.getAdapter().getCount(), true);
        }
    };

    /**
     * Sent only from the bottom-sheet path when the flagged sheet is chosen.
     */
    private void trackChoosePlanClick() {
        AnalyticsCoreManager.getInstance().trackSimpleEvent("O365_App_click_choose_plan");
    }

    /**
     * Implemented by the host activity; it receives true in onResume and false in onPause.
     */
    public interface SubscriptionCarouselFragmentCallback {
        void setActive(boolean enabled);
    }
}
