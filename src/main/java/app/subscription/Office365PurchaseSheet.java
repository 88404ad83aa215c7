/*
 * Shows a bottom sheet with three subscription buttons. The annual and monthly plans are bought
 * through the PermissionChecker listener, and the third button opens a separate subscribe activity
 * and shows a free-trial price label. newInstance stores the availability flags and price labels
 * in the arguments bundle and keeps the listener in a field; onCreate copies the arguments back,
 * and onCreateView binds them to the buttons. Each enabled button sends an app_subscribe_pressed
 * event tagged with its plan, acts, then dismisses the sheet.
 */
package app.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.SubscribeWithOffice365Activity;
import com.cyronia.mileiq.components.SubscriptionButton;

import app.analytics2.AnalyticsCoreManager;
import app.analytics2.UserManager;
import app.prefs.JsonParameters;

public class Office365PurchaseSheet extends BottomSheetDialogFragment {

    /**
     * Held only in memory, not in the arguments bundle, so only newInstance sets it.
     */
    private PermissionChecker listener;
    private boolean monthlyAvailable;
    private boolean annualAvailable;
    private String monthlyLabel;
    private String annualLabel;

    private void onMonthlyClicked(JsonParameters params, View v) {
        AnalyticsCoreManager.getInstance().trackMixpanel("app_subscribe_pressed",
                params.put("Subscription Plan", "Monthly").toJson());
        listener.purchaseMonthly(getActivity());
        dismiss();
    }

    private void onOffice365Clicked(JsonParameters params, View v) {
        AnalyticsCoreManager.getInstance().trackMixpanel("app_subscribe_pressed",
                params.put("Subscription Plan", "O365").toJson());
        // Opens the subscribe activity from the host activity instead of going through the
        // listener.
        startActivity(new Intent(getActivity(), SubscribeWithOffice365Activity.class));
        dismiss();
    }

    public static Office365PurchaseSheet newInstance(PermissionChecker listener,
                                                               boolean monthlyAvailable,
                                                               boolean annualAvailable,
                                                               String monthlyLabel,
                                                               String annualLabel) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("MONTHLY_PURCHASE_AVAILABLE",monthlyAvailable);
        bundle.putBoolean("ANNUAL_PURCHASE_AVAILABLE",annualAvailable);
        bundle.putString("MONTHLY_PURCHASE_LABEL",monthlyLabel);
        bundle.putString("ANNUAL_PURCHASE_LABEL",annualLabel);

        Office365PurchaseSheet fragment = new Office365PurchaseSheet();
        fragment.listener = listener;
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Absent keys default to unavailable and an empty label.
        monthlyAvailable = getArguments().getBoolean("MONTHLY_PURCHASE_AVAILABLE",false);
        annualAvailable = getArguments().getBoolean("ANNUAL_PURCHASE_AVAILABLE",false);

        monthlyLabel = getArguments().getString("MONTHLY_PURCHASE_LABEL","");
        annualLabel = getArguments().getString("ANNUAL_PURCHASE_LABEL","");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_plans_office365_sheet, container);
        AnalyticsCoreManager.getInstance().trackSimpleEvent("O365_App_Subscription_Drawer");
        // YES only when the user is not premium and the remaining count this month is zero or
        // below, e.g. 0 or -1; premium users always get NO.
        String limitReached = (!UserManager.isPremium(getActivity()) && UserManager.getInstance().getRemainingThisMonth(getContext()) <= 0) ? "YES" : "NO";
        // One params object is shared by every button's click handler, each adding its own
        // Subscription Plan value before sending.
        final JsonParameters params = JsonParameters.create()
                .put("Source", "Onboarding")
                .put("Monthly Limit Reached", limitReached);

        SubscriptionButton annualButton = root.findViewById(R.id.annualPurchaseButton);
        annualButton.setPriceText(annualLabel);

        if (annualAvailable) {
            annualButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsCoreManager.getInstance().trackMixpanel("app_subscribe_pressed",
                            params.put("Subscription Plan", "Annual").toJson());
                    // Runs the annual purchase on the listener with the host activity, then closes
                    // the sheet.
                    listener.purchaseAnnual(getActivity());
                    dismiss();
                }
            });
        }
        else {
            // An unavailable plan is dimmed to 40% opacity and disabled, with no click listener
            // attached, so taps do nothing.
            annualButton.setAlpha(0.4f);
            annualButton.setEnabled(false);
        }

        SubscriptionButton monthlyButton = root.findViewById(R.id.monthlyPurchaseButton);
        monthlyButton.setPriceText(monthlyLabel);

        if (monthlyAvailable) {
            monthlyButton.setOnClickListener(v -> onMonthlyClicked(params, v));
        }
        else {
            monthlyButton.setAlpha(0.4f);
            monthlyButton.setEnabled(false);
        }

        SubscriptionButton o365Button = root.findViewById(R.id.o365PurchaseButton);
        // Unlike the plan buttons, this one is always enabled and shows a fixed string resource
        // rather than a passed label.
        o365Button.setPriceText(getString(R.string.subscribe_office365_free_trial_price));

        o365Button.setOnClickListener(v -> onOffice365Clicked(params, v));

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same keys that newInstance used for the arguments bundle.
        outState.putBoolean("MONTHLY_PURCHASE_AVAILABLE",monthlyAvailable);
        outState.putBoolean("ANNUAL_PURCHASE_AVAILABLE",annualAvailable);

        outState.putString("MONTHLY_PURCHASE_LABEL",monthlyLabel);
        outState.putString("ANNUAL_PURCHASE_LABEL",annualLabel);
        super.onSaveInstanceState(outState);
    }
}
