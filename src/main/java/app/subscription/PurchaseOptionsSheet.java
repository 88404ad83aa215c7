/*
 * Shows a bottom sheet with two plain buttons, annual and monthly, whose text is the price label
 * passed in. newInstance puts the availability flags and labels into the arguments and keeps the
 * PermissionChecker listener in a field. onCreate reads the arguments, and onCreateView wires each
 * available button to send an app_subscribe_pressed event, start the matching purchase through the
 * listener, and dismiss the sheet.
 */
package app.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.analytics2.AnalyticsCoreManager;
import app.analytics2.UserManager;
import app.prefs.JsonParameters;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.cyronia.mileiq.R;

public class PurchaseOptionsSheet extends BottomSheetDialogFragment {
    /**
     * Not stored in the bundle; only newInstance assigns it.
     */
    private PermissionChecker listener;
    private boolean monthlyAvailable;
    private boolean annualAvailable;
    private String monthlyLabel;
    private String annualLabel;

    public static PurchaseOptionsSheet newInstance(PermissionChecker listener,
                                                   boolean monthlyAvailable,
                                                   boolean annualAvailable,
                                                   String monthlyLabel,
                                                   String annualLabel) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("MONTHLY_PURCHASE_AVAILABLE",monthlyAvailable);
        bundle.putBoolean("ANNUAL_PURCHASE_AVAILABLE",annualAvailable);
        bundle.putString("MONTHLY_PURCHASE_LABEL",monthlyLabel);
        bundle.putString("ANNUAL_PURCHASE_LABEL",annualLabel);

        PurchaseOptionsSheet fragment = new PurchaseOptionsSheet();
        fragment.listener = listener;
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Absent keys default to false and an empty label, leaving the matching button disabled
        // and blank.
        monthlyAvailable = getArguments().getBoolean("MONTHLY_PURCHASE_AVAILABLE",false);
        annualAvailable = getArguments().getBoolean("ANNUAL_PURCHASE_AVAILABLE",false);

        monthlyLabel = getArguments().getString("MONTHLY_PURCHASE_LABEL","");
        annualLabel = getArguments().getString("ANNUAL_PURCHASE_LABEL","");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_plans_selection_sheet, container);
        // YES only when a non-premium user has zero or fewer remaining this month; otherwise NO.
        String limitReached = (!UserManager.isPremium(getActivity()) && UserManager.getInstance().getRemainingThisMonth(getContext()) <= 0) ? "YES" : "NO";
        // Shared by both click handlers; each adds its own Subscription Plan value when clicked.
        final JsonParameters params = JsonParameters.create().put("Source", "Onboarding").put("Monthly Limit Reached", limitReached);

        Button annualButton = root.findViewById(R.id.annualPurchaseButton);
        // The label is the whole button text here, not a separate price field.
        annualButton.setText(annualLabel);
        if (annualAvailable) {
            annualButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsCoreManager.getInstance().trackMixpanel("app_subscribe_pressed", params.put("Subscription Plan", "Annual").toJson());
                    // The annual purchase gets the host activity, then the sheet closes.
                    listener.purchaseAnnual(getActivity());
                    dismiss();
                }
            });
        }
        else {
            // Dims an unavailable plan to 40% opacity and disables it; no listener is set.
            annualButton.setAlpha(0.4f);
            annualButton.setEnabled(false);
        }

        Button monthlyButton = root.findViewById(R.id.monthlyPurchaseButton);
        monthlyButton.setText(monthlyLabel);
        if (monthlyAvailable) {
            monthlyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsCoreManager.getInstance().trackMixpanel("app_subscribe_pressed", params.put("Subscription Plan", "Monthly").toJson());
                    // Calls the monthly purchase with the host activity before the sheet is
                    // closed.
                    listener.purchaseMonthly(getActivity());
                    dismiss();
                }
            });
        }
        else {
            monthlyButton.setAlpha(0.4f);
            monthlyButton.setEnabled(false);
        }

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the four values under the same keys newInstance uses.
        outState.putBoolean("MONTHLY_PURCHASE_AVAILABLE",monthlyAvailable);
        outState.putBoolean("ANNUAL_PURCHASE_AVAILABLE",annualAvailable);

        outState.putString("MONTHLY_PURCHASE_LABEL",monthlyLabel);
        outState.putString("ANNUAL_PURCHASE_LABEL",annualLabel);
        super.onSaveInstanceState(outState);
    }
}
