/*
 * Shows the subscription screen: a persona carousel that advances every ten seconds, the number of
 * drives left, monthly and annual prices, a subscribe button and a restore menu item. onCreateView
 * wires the views, starts the billing service binding and records a page view. billingListener
 * then receives service and SKU availability callbacks and enables the button, the restore item
 * and the price texts. A purchase goes from a plan choice dialog to the presenter, and its result
 * comes back through handlePurchaseResult. The presenter reports outcomes through the
 * SubscriptionView callbacks, which show dialogs and finish the host on success. The handler, the
 * availability flags and restoreEnabled are shared between these paths.
 */
package com.cyronia.mileiq.subscription;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.MainActivity;
import com.cyronia.mileiq.adapter.PersonaPagerAdapter;
import com.cyronia.mileiq.components.BrandButton;
import com.cyronia.mileiq.components.ViewPagerCircularIndicator;
import com.cyronia.mileiq.events.SubscriptionChangedEvent;
import com.cyronia.mileiq.facility.DataResetHelper;
import com.cyronia.mileiq.fragments.CommonFragment;
import com.cyronia.mileiq.managers.AnalyticsSourceHelper;
import com.cyronia.mileiq.service.Account;
import com.cyronia.mileiq.service.api.ApiError;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.facility.AnalyticsProperties;
import com.cyronia.mileiq.service.managers.AnalyticsManager;
import com.cyronia.mileiq.service.managers.ConfigManager;
import com.cyronia.mileiq.service.managers.SubscriptionManager;
import com.cyronia.mileiq.service.managers.ManagerRegistry;
import com.cyronia.mileiq.service.model.SubscriptionType;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionFragmentCarousel extends CommonFragment implements SubscriptionView, SubscriptionOptionListener {


    @BindView(R.id.drives_left_this_month_text)
    TextView drives_left_this_month_text;
    @BindView(R.id.fragment_generic_toolbar)
    Toolbar fragment_generic_toolbar;
    @BindView(R.id.subscription_persona_viewpager)
    ViewPager subscription_persona_viewpager;
    @BindView(R.id.subscription_header_drives_value_left)
    TextView subscription_header_drives_value_left;
    @BindView(R.id.subscription_persona_viewpager_indicator)
    ViewPagerCircularIndicator subscription_persona_viewpager_indicator;
    @BindView(R.id.subscription_information_container)
    RelativeLayout subscription_information_container;
    /**
     * Set in onCreateView and released in onDestroyView; the bound view fields above are null
     * after that.
     */
    private Unbinder unbinder;
    private SubscriptionPresenter presenter;
    /**
     * subscribeButton and the two cost texts are looked up by setupInformationView in whichever
     * layout variant it adds, not by the binder, so unbind does not clear them.
     */
    private BrandButton subscribeButton;
    private TextView monthlyCostText, annualCostText;
    /**
     * Read by onPrepareOptionsMenu to enable the restore item; it changes only through
     * enableRestore.
     */
    private boolean restoreEnabled = false;
    private Handler handler;
    /**
     * monthlyAvailable and yearlyAvailable stay false until onCanPurchaseSkus reports without
     * error, and they are passed to the upgrade dialog. pageViewTracked limits trackPageView to
     * one event per fragment instance.
     */
    private boolean monthlyAvailable = false, yearlyAvailable = false, pageViewTracked;

    /**
     * Parsed from the EXTRA_ANALYTICS_SOURCE argument. It stays null when that argument is absent
     * or null, and the page view then carries only the fixed properties.
     */
    private HashMap<String, Object> analyticsParams;

    /**
     * Posted on handler ten seconds after each resume or page change. It switches to the UI thread
     * only if the fragment still has an activity.
     */
    Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {

            final FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int position = subscription_persona_viewpager.getCurrentItem();
                        // Wraps around to the first page. With 4 pages and current item 3, (3 + 1)
                        // % 4 gives 0.
                        position = (position + 1) % subscription_persona_viewpager.getAdapter().getCount();
                        subscription_persona_viewpager.setCurrentItem(position, true);
                    }
                });
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = null;
        int drivesLeft = ManagerRegistry.getInstance().getDrivesLeft();
        // Zero or negative drives left selects the _Zero theme. The theme is applied by cloning
        // the inflater, so only this view tree uses it.
        if (drivesLeft > 0) {
            context = new ContextThemeWrapper(getActivity(), R.style.AppTheme_SubscriptionActivity);
        } else {
            context = new ContextThemeWrapper(getActivity(), R.style.AppTheme_SubscriptionActivity_Zero);
        }
        LayoutInflater localInflater = inflater.cloneInContext(context);
        View v = localInflater.inflate(R.layout.fragment_subscription_carousel, container, false);
        // Binding must come before setupInformationView, which adds its layout into the bound
        // container.
        unbinder = ButterKnife.bind(this, v);

        setupInformationView(v);

        presenter = new SubscriptionPresenter(getActivity(), this);

        fragment_generic_toolbar.setTitle(R.string.title_activity_subscription);
        ((AppCompatActivity) getActivity()).setSupportActionBar(fragment_generic_toolbar);

        subscription_persona_viewpager.setAdapter(new PersonaPagerAdapter(getActivity(), SubscriptionPersonas.getPersonas()));
        subscription_persona_viewpager.setOffscreenPageLimit(1);
        // The indicator is sized from the adapter's page count, then registered as a page change
        // listener so it follows the current page.
        subscription_persona_viewpager_indicator.setTotalPages(subscription_persona_viewpager.getAdapter().getCount());
        subscription_persona_viewpager.addOnPageChangeListener(subscription_persona_viewpager_indicator);

        // Created on the thread that runs onCreateView, so the auto-scroll task is delivered on
        // that thread's looper.
        handler = new Handler();

        subscription_persona_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change, whether a swipe or an automatic advance, restarts the
                // ten-second wait. The next automatic advance therefore comes ten seconds after
                // the latest change.
                handler.removeCallbacks(autoScrollTask);
                handler.postDelayed(autoScrollTask, 10 * 1000);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        String remainingDrivesString = String.valueOf(drivesLeft);
        subscription_header_drives_value_left.setText(remainingDrivesString);
        // The quantity string picks its plural form from drivesLeft, the same number shown in the
        // header above.
        drives_left_this_month_text.setText(getResources().getQuantityString(R.plurals.drives_left_this_month, drivesLeft));

        // Runs after setupInformationView, because a failed bind disables subscribeButton, which
        // must exist by then.
        initiateGooglePlayBinding();

        Bundle b = this.getArguments();
        // The source argument is parsed before trackPageView, which reads analyticsParams.
        if (b != null && b.containsKey("EXTRA_ANALYTICS_SOURCE")) {
            String source = b.getString("EXTRA_ANALYTICS_SOURCE");
            if (source != null) {
                analyticsParams = AnalyticsSourceHelper.parseSource(source);
            }
        }
        trackPageView();

        return v;
    }

    /**
     * Adds one of two monthly/annual layouts into the bound container, chosen by isO365. It then
     * looks up the button and cost texts from the root view, which finds them because the added
     * layout is now part of that tree. Each variant is looked up by its own ids.
     */
    private void setupInformationView(View v) {

        if (ConfigManager.getInstance().isO365()) {

            View inflate = getActivity().getLayoutInflater().inflate(R.layout.subscription_monthly_annual_o365, subscription_information_container, false);
            subscription_information_container.addView(inflate);

            subscribeButton = (BrandButton) v.findViewById(R.id.subscribe_today_button_o365);
            annualCostText = (TextView) v.findViewById(R.id.subscription_option_annual_cost_o365);
            monthlyCostText = (TextView) v.findViewById(R.id.subscription_option_monthly_cost_o365);

        } else {

            View inflate = getActivity().getLayoutInflater().inflate(R.layout.subscription_monthly_annual, subscription_information_container, false);
            subscription_information_container.addView(inflate);

            subscribeButton = (BrandButton) v.findViewById(R.id.subscribe_today_button);
            annualCostText = (TextView) v.findViewById(R.id.subscription_option_annual_cost);
            monthlyCostText = (TextView) v.findViewById(R.id.subscription_option_monthly_cost);
        }

        // The button only opens the plan choice dialog; the purchase itself starts from
        // onSelectMonthly or onSelectAnnual.
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showUpgradeDialog();
            }
        });
    }


    @Override
    public void onDestroyView() {

        super.onDestroyView();
        // Clears the six bound view fields; nothing after this point may use them.
        unbinder.unbind();
    }

    @Override
    public void onDetach() {
        // Reverses initiateGooglePlayBinding, which added this listener and bound the service.
        SubscriptionManager.getInstance().unbindService(getActivity());
        SubscriptionManager.getInstance().removeListener(billingListener);

        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        host.onFragmentResumed();
        // Schedules the auto-scroll ten seconds after each resume; onPause removes it so it does
        // not run while the fragment is paused.
        handler.postDelayed(autoScrollTask, 10 * 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(autoScrollTask);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The options menu callbacks below run only after this opt-in.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Adds the restore menu only while the fragment is visible, so a hidden instance adds no
        // items.
        if (isVisible()) {
            inflater.inflate(R.menu.menu_subscription, menu);
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The restore item is handled here and reported as consumed; every other item goes to
            // the superclass.
            case R.id.subscription_restore:
                presenter.restorePurchases();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The item exists only if onCreateOptionsMenu inflated it. enableRestore invalidates the
        // menu, so this method runs again with the new flag.
        if (menu.findItem(R.id.subscription_restore) != null) {
            menu.findItem(R.id.subscription_restore).setEnabled(restoreEnabled);
        }
    }

    /**
     * Reads the SKU price in millionths of the currency unit. A null or non-numeric detail makes
     * Integer.valueOf throw NumberFormatException, which is caught, so the result is 0. For
     * example, "5990000" gives 5990000, which is 5.99.
     */
    private static int getPriceAmountMicros(String sku) {
        int price = 0;
        String pricesMicros = null;
        try {
            pricesMicros = SubscriptionManager.getInstance().getSkuDetail(sku, "price_amount_micros");

            price = Integer.valueOf(pricesMicros);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return price;
    }

    /**
     * Returns how much twelve monthly payments cost beyond one annual payment, in micros, floored
     * at 0. For example, monthly 5990000 and yearly 59990000 give 71880000 - 59990000 = 11890000.
     * An annual price higher than twelve months gives 0.
     */
    private static int getRemainingAnnualDrives(int monthlyValue, int yearlyValue) {
        int diff = (monthlyValue * 12) - yearlyValue;

        if (diff < 0) {
            diff = 0;
        }

        return diff;
    }

    /**
     * Turns the micros difference into a whole-unit currency string in the app locale. Continuing
     * the example, 11890000 becomes 11.89, and with no fraction digits and HALF_UP it prints as 12
     * in the given currency, such as $12 for USD in a US English locale. Grouping is off, so 1234
     * prints without a separator. currencyCode must be a code that Currency.getInstance accepts,
     * or it throws.
     */
    private static String formatAnnualCost(int monthlyValue, int yearlyValue, String currencyCode) {
        int price = SubscriptionFragmentCarousel.getRemainingAnnualDrives(monthlyValue, yearlyValue);
        float priceInCurrency = price / 1000000.0f;

        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(ManagerRegistry.getInstance().getLocale());
        currencyFormat.setCurrency(Currency.getInstance(currencyCode));
        currencyFormat.setMaximumFractionDigits(0);
        currencyFormat.setGroupingUsed(false);
        currencyFormat.setRoundingMode(RoundingMode.HALF_UP);
        String priceString = currencyFormat.format(priceInCurrency);

        return priceString;
    }

    /**
     * Opens the plan choice dialog only when no dialog with its tag is already showing, so
     * repeated taps do not stack dialogs. It also needs both prices and the currency code; if any
     * is missing it logs and shows nothing. The currency code comes from the monthly SKU and is
     * also used for the annual savings text.
     */
    public void showUpgradeDialog() {
        FragmentManager fm = getFragmentManager();
        if (fm.findFragmentByTag("dialog_fragment_subscription_upgrade") == null) {
            String monthlySku = SubscriptionManager.getMonthlySku();
            String yearlySku = SubscriptionManager.getYearlySku();
            String monthlyPrice = SubscriptionManager.getInstance().getSkuDetail(monthlySku, "price");
            String yearlyPrice = SubscriptionManager.getInstance().getSkuDetail(yearlySku, "price");
            String currencyCode = SubscriptionManager.getInstance().getSkuDetail(monthlySku, "price_currency_code");

            if (monthlyPrice == null || yearlyPrice == null || currencyCode == null) {
                AppLogger.info("SubscriptionFragmentCarousel.showSubscriptionOptionsDialog: missing product info");
                return;
            }

            int monthlySkuPrice = getPriceAmountMicros(monthlySku);
            int yearlySkuPrice = getPriceAmountMicros(yearlySku);

            // The open event is logged only after the product info checks have passed.
            AnalyticsManager.getInstance().logAppboyEvent(getContext(), "ClientUI-Upgrade-OptionsOpen", (com.appboy.d.b.a_2) null);

            DialogFragment fragment;
            if (ConfigManager.getInstance().isO365()) {
                AnalyticsManager.getInstance().logEvent("O365_App_click_choose_plan");
                String monthlyItemText = getString(R.string.subscription_monthly_item_label_o365, monthlyPrice);
                String yearlyItemText = getString(R.string.subscription_yearly_item_label_o365, yearlyPrice);
                // The O365 variant labels each item with its plain price; the other variant adds
                // the computed annual savings to the yearly label.
                fragment = SubscriptionUpgradeO365DialogFragment.newInstance(this, monthlyAvailable, yearlyAvailable, monthlyItemText, yearlyItemText);

            } else {
                String monthlyItemText = getString(R.string.subscription_monthly_item_label, monthlyPrice);
                String yearlyCostText = formatAnnualCost(monthlySkuPrice, yearlySkuPrice, currencyCode);
                String yearlyItemText = getString(R.string.subscription_yearly_item_label, yearlyPrice, yearlyCostText);
                fragment = SubscriptionUpgradeDialogFragment.newInstance(this, monthlyAvailable, yearlyAvailable, monthlyItemText, yearlyItemText);
            }
            // This fragment is both the listener passed to newInstance and the dialog's target
            // fragment, with request code 300.
            fragment.setTargetFragment(this, 300);
            fragment.show(fm, "dialog_fragment_subscription_upgrade");

        }

    }

    /**
     * Shows the error dialog only while the fragment is visible. The analytics event is sent only
     * when fromRestore is false, and it includes the error code only when apiError is present.
     */
    @Override
    public void onSubscriptionSaveError(final boolean fromRestore, final int restoredCount, final ApiError apiError) {

        AppLogger.info("SubscriptionFragmentCarousel:onSubscriptionSaveError: Start");

        if (isVisible()) {

            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.sorry_title)
                    .setMessage(R.string.subscription_error_save)
                    .setPositiveButton(R.string.ok, null)
                    .show();

            if (!fromRestore) {
                JSONObject props = new JSONObject();
                try {
                    props.put("Action", "Restore");
                    props.put("Step", "Complete");
                    if (apiError != null) {
                        props.put("Error Code", apiError.code);
                    }
                    props.put("Restored Count", restoredCount);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                AnalyticsManager.getInstance().trackEvent("Subscription", props);
            }

        }
    }

    @Override
    public void onSubscriptionComplete(final boolean fromRestore) {
        AppLogger.info("SubscriptionFragmentCarousel:onSubscriptionComplete: Start");

        if (isVisible()) {

            // On confirmation, local data is reset first, then the subscription change is
            // announced on the event bus and the host finishes with RESULT_OK.
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.create();
            builder.setTitle(R.string.subscription_complete_title)
                    .setMessage(R.string.subscription_complete_message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            DataResetHelper.reset(getActivity());
                            AnalyticsSourceHelper.onSubscriptionChanged(getActivity());
                            MainActivity.getEventBus().post(new SubscriptionChangedEvent());
                            host.finishWithResult(Activity.RESULT_OK);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onRestoreComplete(int restoredCount) {
        AppLogger.info("SubscriptionFragmentCarousel:onRestoreComplete: Start");

        if (isVisible()) {

            // Unlike onSubscriptionComplete, a restore does not reset local data before announcing
            // the change and finishing.
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.subscription_restore_complete_title)
                    .setMessage(R.string.subscription_restore_complete_message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            AnalyticsSourceHelper.onSubscriptionChanged(getActivity());
                            MainActivity.getEventBus().post(new SubscriptionChangedEvent());
                            host.finishWithResult(Activity.RESULT_OK);
                        }
                    })
                    .show();

            // Uses the same keys as the event in onSubscriptionSaveError, with error code 0.
            JSONObject props = new JSONObject();
            try {
                props.put("Action", "Restore");
                props.put("Step", "Complete");
                props.put("Error Code", 0);
                props.put("Restored Count", restoredCount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AnalyticsManager.getInstance().trackEvent("Subscription", props);
        }
    }

    @Override
    public void onUnexpectedError() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.sorry)
                .setMessage(R.string.unexpected_error)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Override
    public void onSelectMonthly() {
        // Logs the chosen option, then asks the presenter to start the monthly purchase.
        AnalyticsManager.getInstance().logAppboyEvent(getContext(), "ClientUI-Upgrade-OptionsSelect", AnalyticsManager.getInstance().createAppboyProperties("Option", "Monthly"));
        presenter.purchaseMonthly();
    }

    @Override
    public void onSelectAnnual() {
        AnalyticsManager.getInstance().logAppboyEvent(getContext(), "ClientUI-Upgrade-OptionsSelect", AnalyticsManager.getInstance().createAppboyProperties("Option", "Annual"));
        presenter.purchaseAnnual();
    }

    /**
     * Handles a billing flow result for request code 1002 and returns false for any other code, so
     * the caller can route it elsewhere. A purchase is granted only if all of these hold: the
     * result is RESULT_OK, RESPONSE_CODE is 0, the purchase data and signature are both non-empty,
     * the JSON parses and verifyPurchase accepts it. Every other outcome for 1002 shows the
     * cancelled dialog when visible and still returns true.
     */
    public boolean handlePurchaseResult(int requestCode, int resultCode, Intent data) {

        AppLogger.info("SubscriptionFragmentCarousel.handlePurchaseResult: Start");

        if (requestCode == 1002) {
            AppLogger.info("SubscriptionFragmentCarousel.handlePurchaseResult: requestCode == REQUEST_PURCHASE");
            int responseCode = -1;
            if (resultCode == Activity.RESULT_OK) {
                AppLogger.info("SubscriptionFragmentCarousel.handlePurchaseResult: resultCode == Activity.RESULT_OK");
                // With no intent the code stays -1, which counts as failure. An intent without
                // RESPONSE_CODE reads as 0, which counts as success here.
                responseCode = data != null ? data.getIntExtra("RESPONSE_CODE", 0) : responseCode;

                AppLogger.error("SubscriptionFragmentCarousel.handlePurchaseResult: code=" + requestCode + " result=" + resultCode + " response=" + responseCode);
                if (responseCode == 0) {
                    String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                    String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                    if (!TextUtils.isEmpty(purchaseData) && !TextUtils.isEmpty(dataSignature)) {
                        try {
                            JSONObject json = new JSONObject(purchaseData);
                            String sku = json.getString("productId");
                            String orderId = json.optString("orderId", "");
                            if (SubscriptionManager.verifyPurchase(purchaseData, dataSignature, sku)) {
                                // Grant user purchase
                                String priceCurrencyCode = SubscriptionManager.getInstance().getSkuDetail(sku, "price_currency_code");
                                // The division is done in float, so 5990000 micros becomes about
                                // 5.99 before widening to double.
                                double pricePaid = getPriceAmountMicros(sku) / 1000000.0f;
                                presenter.savePurchase(purchaseData, sku, true, priceCurrencyCode, pricePaid, orderId);
                                // Returns before the cancelled dialog below, which every other
                                // path for this request code reaches.
                                presenter.confirmPurchase(true, 0);
                                return true;
                            } else {
                                AppLogger.warn("SubscriptionFragmentCarousel.handlePurchaseResult: could not verify purchase " + sku);
                            }
                        } catch (JSONException e) {
                            AppLogger.error("Failed to parse purchase data ", e);
                            e.printStackTrace();
                        }
                    } else {
                        AppLogger.info("SubscriptionFragmentCarousel.handlePurchaseResult: empty data/signature");
                    }

                }
            } else {
                AppLogger.error("SubscriptionFragmentCarousel.handlePurchaseResult: code=" + requestCode + " result=" + resultCode);
            }
            if (isVisible()) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.subscription_cancelled_title)
                        .setMessage(R.string.subscription_cancelled_message)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            }
            return true;
        }
        return false;
    }


    /**
     * The listener is added and the service bound only for users who are not premium, or whose
     * subscription type is comp. Premium users who are not comp get neither, so the button and
     * restore item keep their defaults. If binding fails, the button is disabled and a dialog
     * shown, but both happen only while the fragment is visible.
     */
    private void initiateGooglePlayBinding() {
        boolean isPremium = Account.isPremium();
        boolean isComp = SubscriptionManager.getSubscriptionType() == SubscriptionType.SUBSCRIPTION_TYPE_COMP;
        if (!isPremium || isComp) {
            AppLogger.info("SubscriptionFragmentCarousel:initiateGooglePlayBinding: user is not premium or comped");

            SubscriptionManager.getInstance().addListener(billingListener);

            if (!SubscriptionManager.getInstance().bindService(getActivity())) {
                if (isVisible()) {
                    subscribeButton.setEnabled(false);
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.sorry_title)
                            .setMessage(R.string.subscription_error_google_unbound)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                }
            }
        }
    }

    // Handlers for the asynchronous operations that are completed by the Google Billing Service.
    private SubscriptionManager.BillingStateListener billingListener = new SubscriptionManager.BillingStateListener() {

        // A connection enables the restore item; the subscribe button waits for onCanPurchaseSkus.
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {

            AppLogger.error("SubscriptionFragmentCarousel:onServiceConnected");

            enableRestore(true);

        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {

            AppLogger.error("SubscriptionFragmentCarousel:onServiceDisconnected");

            // A disconnection disables both the subscribe button and the restore item.
            subscribeButton.setEnabled(false);
            enableRestore(false);

        }

        @Override
        public void onCanPurchaseSkus(final boolean monthlyOk, final boolean yearlyOk, final boolean error) {

            AppLogger.verbose("SubscriptionFragmentCarousel:canPurchaseSkus"
                    + " monthly=" + SubscriptionManager.getMonthlySku() + " ok=" + String.valueOf(monthlyOk)
                    + " yearly=" + SubscriptionManager.getYearlySku() + " ok=" + String.valueOf(yearlyOk)
                    + " error=" + String.valueOf(error));

            // On error, the button is disabled and a dialog shown only while the fragment is
            // visible; the availability flags keep their previous values.
            if (error) {
                if (isVisible()) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.ok)
                            .setMessage(R.string.subscription_problem_message)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                    subscribeButton.setEnabled(false);
                }
            } else {
                // These flags decide which plans the upgrade dialog offers; the button is enabled
                // if at least one plan can be bought.
                monthlyAvailable = monthlyOk;
                yearlyAvailable = yearlyOk;
                subscribeButton.setEnabled(monthlyAvailable || yearlyAvailable);

                ArrayList<String> ps = SubscriptionManager.getInstance().getPurchases();
                // Existing purchases turn restore on; an empty or null list leaves the current
                // restore state unchanged.
                if (ps != null && ps.size() > 0) {
                    enableRestore(true);
                }
                String monthlyPrice = SubscriptionManager.getInstance().getSkuDetail(SubscriptionManager.getMonthlySku(), "price");
                String yearlyPrice = SubscriptionManager.getInstance().getSkuDetail(SubscriptionManager.getYearlySku(), "price");
                // Each price is written only when it is known, so a missing detail keeps the
                // layout's default text.
                if (yearlyPrice != null) {
                    annualCostText.setText(yearlyPrice);
                }
                if (monthlyPrice != null) {
                    monthlyCostText.setText(monthlyPrice);
                }
            }
        }

    };

    /**
     * Stores the flag and invalidates the options menu so onPrepareOptionsMenu applies it. With no
     * activity, the flag is applied at the next menu preparation.
     */
    private void enableRestore(boolean enabled) {
        AppLogger.info("SubscriptionFragmentCarousel:enableRestore: Restore state enabled : " + enabled);
        this.restoreEnabled = enabled;
        FragmentActivity activity = getActivity();

        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }


    /**
     * Sends the page view event once per fragment instance, because the flag outlives view
     * recreation. With source parameters, the properties are built from them and registered before
     * the fixed keys are added; without them, a new object holds only the fixed keys. Monthly
     * Limit Reached is YES only for a non-premium user with zero or fewer drives left.
     */
    private void trackPageView() {
        if (!pageViewTracked) {

            boolean isSubscribed = Account.isPremium();
            String subscriptionStatus = SubscriptionManager.getSubscriptionType().toString();
            String monthlyLimitReached = (!isSubscribed && ManagerRegistry.getInstance().getDrivesLeft() <= 0) ? "YES" : "NO";

            JSONObject properties = null;
            if (analyticsParams != null) {
                properties = AnalyticsSourceHelper.toJson(analyticsParams);
                if (properties != null) {
                    AnalyticsManager.getInstance().registerProperties(getActivity(), properties);
                }
            } else {
                properties = new JSONObject();
            }
            try {
                if (properties != null) {
                    properties.put("Source", "In-App");
                    properties.put("Subscription Status", subscriptionStatus);
                    properties.put("Monthly Limit Reached", monthlyLimitReached);
                    if (ConfigManager.getInstance().isO365()) {
                        AnalyticsProperties.from(properties).put("Type", "O365");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AnalyticsManager.getInstance().trackEvent("app_subsView", properties);

            AnalyticsManager.getInstance().logAppboyEvent(getContext(), "ClientUI-Upgrade-PageView", AnalyticsManager.getInstance().createAppboyProperties("Payment Service", "Google"));

            // Set only after both events are sent, so a later onCreateView on the same instance
            // skips tracking.
            pageViewTracked = true;
        }
    }

}
