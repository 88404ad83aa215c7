/*
 * Walks the user through device settings checks one at a time. The checks come from
 * SettingsCheckLoader, and currentCheckIndex selects the one shown; a status of 1 marks a check as
 * done. The action button advances past a done check, launches the fix for a fixable one, or marks
 * a read-only one done. After a fix is launched, settingsLaunched lets the redraw on resume ask
 * the user to confirm. Each advance reports progress to the host's CheckListener, and the index
 * and flag survive recreation through the saved instance state.
 */
package com.cyronia.mileiq.checks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.BrandButton;

import java.util.List;

public class DeviceSettingsCheckFragment extends Fragment {

    public static final String TAG = "DeviceSettingsCheckFragment";
    private static final String CURRENT_CHECK_INDEX = "CURRENT_CHECK_INDEX";
    private static final String IS_SETTINGS_LAUNCHED = "IS_SETTINGS_LAUNCHED";

    @BindString(R.string.content_description_setting_not_tuned)
    String contentDescriptionSettingsNotTuned;
    @BindString(R.string.content_description_setting_tuned)
    String contentDescriptionSettingsIsTuned;

    @BindView(R.id.check_num_label)
    TextView checkNumLabel;

    @BindView(R.id.check_verification_status)
    ImageView checkVerificationStatus;

    @BindView(R.id.check_name_label)
    TextView checkName;

    @BindView(R.id.check_description_label)
    TextView checkDescription;

    @BindView(R.id.check_fix_steps_label)
    TextView checkStepsToFix;

    @BindView(R.id.check_action_btn)
    BrandButton actionButton;

    private Unbinder unbinder;
    /**
     * Zero-based position in checks; it stays within 0 to checks.size() - 1 because
     * advanceToNextCheck stops at the last check.
     */
    private int currentCheckIndex = 0;
    private List<SettingsCheck> checks;
    private CheckListener listener;
    /**
     * Set after a fix is launched and read by the next showCurrentCheck, which offers the
     * confirmation dialog once.
     */
    private boolean settingsLaunched;

    public static DeviceSettingsCheckFragment newInstance() {
        DeviceSettingsCheckFragment fragment = new DeviceSettingsCheckFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener is optional here; a host that does not implement CheckListener leaves it
        // null.
        if (context instanceof CheckListener) {
            this.listener = (CheckListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_device_settings_check, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The checks are loaded each time the view is created; the first drawing happens now and
        // is repeated in onResume.
        checks = SettingsCheckLoader.load(getActivity());
        showCurrentCheck();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        showCurrentCheck();
    }

    private void showCurrentCheck() {
        // Redraws the whole screen for the current check; it is called on view creation, on
        // resume, after advancing, and after a status change.
        final SettingsCheck check = checks.get(currentCheckIndex);

        checkNumLabel.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        checkNumLabel.setText(buildCheckNumberLabel());

        checkName.setText(check.getName());
        checkDescription.setText(check.getDescription());

        // a stored status of 1 means fixed; otherwise the check is verified again
        int checkStatus = check.getStatus();
        if (checkStatus != 1) {
            checkStatus = check.verifyStatus(getActivity());
        }

        if (checkStatus == 1) {
            checkVerificationStatus.setImageResource(R.drawable.done);
            checkVerificationStatus.setContentDescription(contentDescriptionSettingsIsTuned);
            checkStepsToFix.setText(null);
            actionButton.setText(R.string.device_check_step_action_next);
        } else {
            checkVerificationStatus.setContentDescription(contentDescriptionSettingsNotTuned);
            checkVerificationStatus.setImageResource(R.drawable.warning);
            checkStepsToFix.setText(check.getStepsToFix());
            // An unfixed check shows Fix when it can launch a fix, and Read otherwise; a click on
            // Read marks the check done.
            if (check.canFix()) {
                actionButton.setText(R.string.device_check_step_action_fix);
            } else {
                actionButton.setText(R.string.device_check_step_action_read);
            }
        }

        // Runs only after a fix was launched and only if the check asks for confirmation; the flag
        // is cleared first so the positive button's redraw does not reopen the dialog.
        if (settingsLaunched && check.needsConfirmation(getActivity())) {
            settingsLaunched = false;

            new AlertDialog.Builder(getActivity())
                    .setTitle(check.getName())
                    .setMessage(check.getConfirmationMessage())
                    .setPositiveButton(R.string.device_check_step_confirm_positive, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming marks the check done and redraws, so the button becomes
                            // Next; the negative button only closes the dialog.
                            check.setStatus(1);
                            showCurrentCheck();
                        }
                    })
                    .setNegativeButton(R.string.device_check_step_confirm_negative, null)
                    .show();
        }
        // Cleared in every case, so a flag left by a fix that needs no confirmation does not carry
        // into later redraws.
        settingsLaunched = false;
    }

    private String buildCheckNumberLabel() {
        // Shows a one-based number: index 0 of 4 checks gives 1 and 4.
        return getString(R.string.device_check_step_number_of_total, currentCheckIndex + 1, checks.size());
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }


    private void advanceToNextCheck() {
        SettingsCheck check = checks.get(currentCheckIndex);
        // Reports the one-based number of the check just finished; with 3 checks at index 2 it
        // reports 3 of 3 and stays put, since there is no next check.
        listener.onCheckProgress(checks.size(), currentCheckIndex + 1, check.getName());
        if (currentCheckIndex != checks.size() - 1) {
            currentCheckIndex++;
            showCurrentCheck();
        }
    }

    @OnClick (R.id.check_action_btn)
    public void onCheckFixLabelClicked() {
        SettingsCheck check = checks.get(currentCheckIndex);
        // A done check advances; a fixable one opens its fix and sets the flag read on resume; any
        // other is simply marked done and redrawn.
        if (check.getStatus() == 1) {
            advanceToNextCheck();
        } else if (check.canFix()) {
            check.launchFix(getActivity());
            settingsLaunched = true;
        } else {
            check.setStatus(1);
            showCurrentCheck();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(CURRENT_CHECK_INDEX, currentCheckIndex);
        outState.putBoolean(IS_SETTINGS_LAUNCHED, settingsLaunched);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored after onCreateView has already drawn index 0; the redraw in onResume then
            // shows the restored check and can show the confirmation dialog.
            currentCheckIndex = savedInstanceState.getInt(CURRENT_CHECK_INDEX, 0);
            settingsLaunched = savedInstanceState.getBoolean(IS_SETTINGS_LAUNCHED, false);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the view bindings when the fragment itself is destroyed.
        unbinder.unbind();
        super.onDestroy();
    }

    public interface CheckListener {
        /**
         * currentCheckNum is one-based and counts the check just completed.
         */
        void onCheckProgress(int totalChecks, int currentCheckNum, String name);
    }
}
