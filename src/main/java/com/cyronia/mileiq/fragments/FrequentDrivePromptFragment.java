/*
 * Shows a prompt for a frequently driven route that asks whether its drives should be classified
 * automatically from now on, and reports the user's choice back to another fragment. A caller
 * builds it with newInstance, which stores the drive in a static field shared by every instance
 * and puts the other inputs into the arguments Bundle. onCreate reads those arguments, checks the
 * drive and looks up the callback fragment by tag; if either is missing, it dismisses the parent
 * dialog. Both buttons go through finishWithResult, which sends telemetry, calls onActivityResult
 * on the tagged fragment with the route id and back-fill choice, and then dismisses the parent
 * dialog. The static helpers let the receiver read that result Intent.
 */
package com.cyronia.mileiq.fragments;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.formatting.DriveLabelFormatter;
import com.cyronia.mileiq.service.api.types.IDriveMutable;
import com.cyronia.mileiq.service.facility.Logger;
import com.cyronia.mileiq.service.managers.AnalyticsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FrequentDrivePromptFragment extends Fragment {

    /**
     * Result codes passed to the callback fragment's onActivityResult; finishWithResult also turns
     * them into the telemetry action names "Classify" and "Dismiss".
     */
    public static int RESULT_DISMISS = 0;
    public static int RESULT_CLASSIFY = 1;
    /**
     * Kept in a static field rather than in the arguments Bundle, so it is shared across
     * instances: the last newInstance call decides which drive any instance renders, and it is not
     * restored from saved state.
     */
    private static IDriveMutable drive;
    /**
     * Intent extra key for whether the existing-drives checkbox was ticked; only the classify path
     * writes it.
     */
    private static String BACK_FILL_EXTRA = "EXTRA_CHOICE_BACK_FILL_BOOLEAN";
    private int drivePosition;
    private int monthsFromCurrent;
    private String callbackTag;
    private int requestCode;
    private FrequentDrivePromptViewController viewController;
    private DrawerCallback locationCallback = null;
    /**
     * Set to false by checkDriveValid or bindLocationCallback; once false, onCreateView returns no
     * view and onCreate dismisses the parent dialog.
     */
    private boolean valid = true;
    private CheckBox existingDrivesCheckBox;

    public FrequentDrivePromptFragment() {
    }

    /**
     * Reads the back-fill flag from a result Intent; a null Intent, or a dismiss result that never
     * sets the extra, yields false.
     */
    public static boolean isBackFillRequested(Intent intent) {
        if (intent == null) {
            return false;
        }

        return intent.getBooleanExtra(BACK_FILL_EXTRA, false);
    }

    /**
     * Returns the route id that both finish paths put into the result, or 0 for a null Intent or a
     * missing extra.
     */
    public static int getRouteId(Intent intent) {
        if (intent != null)
            return intent.getIntExtra("EXTRA_ROUTE_ID_OF_PROMPT", 0);

        return 0;
    }

    /**
     * Preconditions: the fragment must be added as a child of a DialogFragment, and a fragment
     * implementing DrawerCallback must be registered in the activity's fragment manager under
     * callbackTag.
     */
    public static FrequentDrivePromptFragment newInstance(IDriveMutable drive, String callbackTag, int resultRequestCode, int position, int monthsFromCurrent) {
        FrequentDrivePromptFragment.drive = drive;
        Bundle args = buildArguments(callbackTag, resultRequestCode, position, monthsFromCurrent);
        FrequentDrivePromptFragment fragment = new FrequentDrivePromptFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private static Bundle buildArguments(String callbackTag, int resultRequestCode, int position, int monthsFromCurrent) {
        Bundle args = new Bundle();
        args.putInt("ARGS_POSITION_OF_DRIVE_IN_LIST", position);
        args.putInt("ARGS_MONTHS_FROM_CURRENT_MONTH", monthsFromCurrent);
        args.putString("ARGS_TAG_FRAGMENT_NAMED_LOCATIONS_CHANGE_CALLBACK", callbackTag);
        args.putInt("ARGS_RESULT_REQUEST_CODE", resultRequestCode);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be read first because bindLocationCallback needs callbackTag.
        readArguments(getArguments());
        checkDriveValid();
        bindLocationCallback();

        // Dismissing here closes the whole hosting dialog, and "Seen" telemetry is sent only for a
        // prompt that can actually render.
        if (!valid) {
            ((DialogFragment) getParentFragment()).dismiss();
        } else {
            sendTelemetry("Seen", false);
        }
    }

    private void readArguments(Bundle args) {
        // When the arguments lack these keys, the -1 defaults end up as the "Index" and "Month
        // Index" telemetry values.
        drivePosition = args.getInt("ARGS_POSITION_OF_DRIVE_IN_LIST", -1);
        monthsFromCurrent = args.getInt("ARGS_MONTHS_FROM_CURRENT_MONTH", -1);
        callbackTag = args.getString("ARGS_TAG_FRAGMENT_NAMED_LOCATIONS_CHANGE_CALLBACK");
        requestCode = args.getInt("ARGS_RESULT_REQUEST_CODE");
    }

    private void bindLocationCallback() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        Fragment callbackFragment = manager.findFragmentByTag(callbackTag);

        // instanceof is false for a null lookup, so both a missing tag and a fragment of the wrong
        // type mark the prompt invalid.
        if (callbackFragment instanceof DrawerCallback) {
            this.locationCallback = (DrawerCallback) callbackFragment;
        } else {
            Logger.warn("FrequentDrivePromptFragment.initializeLocationNameChangeCallback: Fragment implementing IDriveLocationNameChangeCallbacks should be hosted with the Tag supplied " + callbackTag);
            valid = false;
        }
    }

    private void checkDriveValid() {
        if (drive == null) {
            Logger.warn("FrequentDrivePromptFragment.checkIfDriveObjectIsValid : drive object is null, cannot render the view correctly so exiting");
            valid = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning null leaves the fragment without a view while the parent dialog is being
        // dismissed from onCreate.
        if (!valid) {
            return null;
        }
        View classifyView = inflater.inflate(R.layout.fragment_auto_classify_prompt, container, false);

        classifyView.findViewById(R.id.auto_classify_yes_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishClassify();
            }
        });

        classifyView.findViewById(R.id.auto_classify_now_now_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishDismiss();
            }
        });

        String classifyText = getString(R.string.auto_classify_prompt_from_now_on_sub_title, DriveLabelFormatter.formatPurpose(getActivity(), drive));
        TextView classifyTextView = (TextView) classifyView.findViewById(R.id.auto_classification_prompt_classify_as_text);
        classifyTextView.setText(Utilities.fromHtml(classifyText));

        existingDrivesCheckBox = (CheckBox) classifyView.findViewById(R.id.classify_existing_unclassified_drives_check_box);
        // The back-fill checkbox appears, with the count in its label, only when the route has
        // three or more unclassified drives. For example, a count of 5 shows it, while a count of
        // 2 hides it and its separator. A hidden box stays unchecked, so the result then carries
        // false.
        if (drive.getRouteUnclassifiedDriveCount() >= 3) {
            ((CheckBox) classifyView.findViewById(R.id.classify_existing_unclassified_drives_check_box)).setText(getString(R.string.auto_classify_prompt_include_drives, drive.getRouteUnclassifiedDriveCount()));
        } else {
            classifyView.findViewById(R.id.auto_classify_prompt_separator_between_info_and_checkbox).setVisibility(View.GONE);
            existingDrivesCheckBox.setVisibility(View.GONE);
        }

        return classifyView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The controller gets the callback found in onCreate; onDetach later sets the fragment's
        // own reference to null.
        viewController = new FrequentDrivePromptViewController(view, locationCallback);
        viewController.bind(getActivity(), drive);

        ViewTreeObserver vto = view.getViewTreeObserver();

        // A dead observer cannot take listeners, so in that case the layout adjustment is skipped.
        if (vto.isAlive()) {
            final View rootView = getView();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Only needed for the first layout pass
                    Utilities.removeLayoutListener(rootView, this);
                    viewController.adjustLayout(getActivity());
                }
            });
        }
    }

    @Override
    public void onDetach() {
        locationCallback = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view != null) {
            // Requests focus on every resume, including a return from another screen.
            view.requestFocus();
        }
    }

    private void finishClassify() {
        Intent data = new Intent();
        data.putExtra("EXTRA_ROUTE_ID_OF_PROMPT", drive.getRouteID());
        data.putExtra(BACK_FILL_EXTRA, existingDrivesCheckBox.isChecked());
        finishWithResult(RESULT_CLASSIFY, data);
    }

    private void finishDismiss() {
        Intent data = new Intent();
        data.putExtra("EXTRA_ROUTE_ID_OF_PROMPT", drive.getRouteID());
        finishWithResult(RESULT_DISMISS, data);
    }

    private void finishWithResult(int resultCode, Intent data) {
        // Any code other than RESULT_CLASSIFY is logged as "Dismiss". The checkbox state is passed
        // in both cases, but sendTelemetry records it only for "Classify".
        String action = (resultCode == RESULT_CLASSIFY) ? "Classify" : "Dismiss";
        sendTelemetry(action, existingDrivesCheckBox.isChecked());

        FragmentManager manager = getActivity().getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(callbackTag);

        // The result goes straight to the callback fragment's onActivityResult with the request
        // code from the arguments. If that fragment is no longer found, the choice is dropped, but
        // the dialog still closes.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        ((DialogFragment) getParentFragment()).dismiss();
    }

    private void sendTelemetry(String action, boolean classifyCheck) {
        JSONObject params = new JSONObject();
        // A failure while building the parameters, including one from a null drive, is logged, and
        // the event is still tracked with the fields added before the failure.
        try {
            params.put("Index", drivePosition);
            params.put("Action", action);
            params.put("Previous Dismissal Count", drive.getRoutePromptAttempts());
            params.put("Classify Count", drive.getRouteTotalDrivesClassified());

            if (TextUtils.equals(action, "Classify")) {
                params.put("Include Past Drives", classifyCheck);
            }

            params.put("Past Drive Count", drive.getRouteUnclassifiedDriveCount());
            params.put("Month Index", monthsFromCurrent);
        } catch (NullPointerException | JSONException exception) {
            Logger.error("Failed to create telemetry parameter object", exception);
        }
        AnalyticsManager.getInstance().trackEvent("Frequent Drive Prompt", params);
    }
}
