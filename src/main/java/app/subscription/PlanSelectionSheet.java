/*
 * Shows a bottom sheet offering four plans. Standalone annual and monthly subscriptions are bought
 * through the PermissionChecker listener, and two more plans, personal and home, open a web page.
 * newInstance packs the availability flags, price labels and accessibility descriptions into the
 * arguments; onCreate reads them back and onCreateView binds them. The personal and home prices
 * come from SettingsManager rates formatted into string resources. Standalone clicks send two
 * analytics events and dismiss the sheet, while web-plan clicks send one event and leave the sheet
 * open.
 */
package app.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.SubscriptionButton;
import com.cyronia.mileiq.facility.Utilities;

import app.analytics2.AnalyticsCoreManager;
import app.analytics2.SettingsManager;
import app.analytics2.UserManager;
import app.prefs.JsonParameters;
import app.util.Utilities2;

public class PlanSelectionSheet extends BottomSheetDialogFragment {
    /**
     * Receives purchase calls; set only in newInstance and not kept in the arguments bundle.
     */
    private PermissionChecker listener;
    private boolean monthlyAvailable;
    private boolean annualAvailable;
    private String monthlyLabel;
    private String annualLabel;
    private String monthlyDescription;
    private String annualDescription;

    /**
     * Sends the shared app_subscribe_pressed event plus a purchase-plan click tagged
     * StandaloneAnnual, then starts the annual purchase and closes the sheet.
     */
    private void onAnnualClicked(JsonParameters params, View v) {
        AnalyticsCoreManager.getInstance().trackMixpanel("app_subscribe_pressed",
                params.put("Subscription Plan", "Annual").toJson());
        AnalyticsCoreManager.getInstance().trackSettingPurchasePlanClick("StandaloneAnnual");
        listener.purchaseAnnual(getActivity());
        dismiss();
    }

    /**
     * Mirrors onAnnualClicked with the Monthly plan and the StandaloneMonthly tag.
     */
    private void onMonthlyClicked(JsonParameters params, View v) {
        AnalyticsCoreManager.getInstance().trackMixpanel("app_subscribe_pressed",
                params.put("Subscription Plan", "Monthly").toJson());
        AnalyticsCoreManager.getInstance().trackSettingPurchasePlanClick("StandaloneMonthly");
        listener.purchaseMonthly(getActivity());
        dismiss();
    }

    /**
     * Without a network connection the tap is ignored: no page opens and nothing is tracked.
     */
    private void onPersonalClicked(View v) {
        if (Utilities2.isNetworkConnected(getActivity())) {
            Utilities.openUrl(getActivity(), Utilities2.getPersonalPlanUrl(getActivity()));

            AnalyticsCoreManager.getInstance().trackSettingPurchasePlanClick("PersonalAnnual");
        }
    }

    /**
     * Same network guard as onPersonalClicked, opening the home plan URL instead.
     */
    private void onHomeClicked(View v) {
        if (Utilities2.isNetworkConnected(getActivity())) {
            Utilities.openUrl(getActivity(), Utilities2.getHomePlanUrl(getActivity()));
            AnalyticsCoreManager.getInstance().trackSettingPurchasePlanClick("HomeAnnual");
        }
    }

    public static PlanSelectionSheet newInstance(
            PermissionChecker listener,
            boolean monthlyAvailable,
            boolean annualAvailable,
            String monthlyLabel,
            String annualLabel,
            String monthlyDescription,
            String annualDescription) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("MONTHLY_PURCHASE_AVAILABLE",monthlyAvailable);
        bundle.putBoolean("ANNUAL_PURCHASE_AVAILABLE",annualAvailable);
        bundle.putString("MONTHLY_PURCHASE_LABEL",monthlyLabel);
        bundle.putString("ANNUAL_PURCHASE_LABEL",annualLabel);
        bundle.putString("MONTHLY_PURCHASE_CONTENT_DESC",monthlyDescription);
        bundle.putString("ANNUAL_PURCHASE_CONTENT_DESC",annualDescription);

        PlanSelectionSheet fragment = new PlanSelectionSheet();
        fragment.listener = listener;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys become unavailable plans and empty strings, so an absent description leaves
        // the button with an empty content description.
        monthlyAvailable = getArguments().getBoolean("MONTHLY_PURCHASE_AVAILABLE",false);
        annualAvailable = getArguments().getBoolean("ANNUAL_PURCHASE_AVAILABLE",false);

        monthlyLabel = getArguments().getString("MONTHLY_PURCHASE_LABEL","");
        annualLabel = getArguments().getString("ANNUAL_PURCHASE_LABEL","");
        monthlyDescription = getArguments().getString("MONTHLY_PURCHASE_CONTENT_DESC","");
        annualDescription = getArguments().getString("ANNUAL_PURCHASE_CONTENT_DESC","");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_plans_buy_plans_sheet, container);
        // YES only for a non-premium user whose remaining count this month is zero or below; a
        // premium user always gets NO.
        String limitReached = (!UserManager.isPremium(getActivity()) && UserManager.getInstance().getRemainingThisMonth(getContext()) <= 0) ? "YES" : "NO";
        final JsonParameters params = JsonParameters.create().put("Source", "Onboarding").put("Monthly Limit Reached", limitReached);

        SubscriptionButton annualButton = root.findViewById(R.id.standaloneAnnualButton);
        annualButton.setPriceText(annualLabel);
        // Descriptions are set as content descriptions, so screen readers have a spoken label for
        // the price.
        annualButton.setContentDescription(annualDescription);

        if (annualAvailable) {
            annualButton.setOnClickListener(v -> onAnnualClicked(params, v));
        }
        else {
            // An unavailable plan is only disabled, without the dimming the other sheets apply,
            // and gets no click listener.
            annualButton.setEnabled(false);
        }

        SubscriptionButton monthlyButton = root.findViewById(R.id.standaloneMonthlyButton);
        monthlyButton.setPriceText(monthlyLabel);
        monthlyButton.setContentDescription(monthlyDescription);

        if (monthlyAvailable) {
            monthlyButton.setOnClickListener(v -> onMonthlyClicked(params, v));
        }
        else {
            monthlyButton.setEnabled(false);
        }

        SubscriptionButton authButton = root.findViewById(R.id.authButton);

        authButton.setOnClickListener(v -> onPersonalClicked(v));

        // The personal rate from SettingsManager fills both the formatted price and its
        // description, and it is read separately for each.
        authButton.setPriceText(getString(R.string.subscribe_personal_price, SettingsManager.getInstance().getOfficePremiumPersonalAnnualRate()));
        authButton.setContentDescription(getString(R.string.subscribe_personal_price_description, SettingsManager.getInstance().getOfficePremiumPersonalAnnualRate()));

        SubscriptionButton enterpriseButton = root.findViewById(R.id.enterpriseButton);

        // The home rate is formatted the same way; both web-plan buttons always show the current
        // settings values and are never disabled.
        enterpriseButton.setPriceText(getString(R.string.subscribe_personal_price, SettingsManager.getInstance().getOfficePremiumHomeAnnualRate()));
        enterpriseButton.setContentDescription(getString(R.string.subscribe_home_price_description, SettingsManager.getInstance().getOfficePremiumHomeAnnualRate()));
        enterpriseButton.setOnClickListener(v -> onHomeClicked(v));

        return root;
    }
}
