/*
 * Shows and edits the user's push notification preferences: a drive classification switch with a
 * frequency radio group, plus discount and feature switches. Stored JSON is parsed twice into
 * originalSettings and editedSettings, and every switch or radio change mutates only
 * editedSettings and logs an analytics event. The views are inflated in onCreateView but filled
 * only when the event bus delivers a settings-load event, which it can do only between onStart and
 * onStop. On back press, if the edited copy differs from the original, it is sent to the API, and
 * a 2xx reply persists it locally and finishes the host activity.
 */
package com.cyronia.mileiq.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import org.json.JSONObject;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyronia.iqauthentication.AuthenticationStatusException;
import com.cyronia.iqtypes.RestResult;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.DialogView;
import com.cyronia.mileiq.torrorio.util.GsonProvider;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.service.api.types.PushNotificationClassification;
import com.cyronia.mileiq.service.api.types.PushNotificationResponse;

import com.squareup.otto.Subscribe;

import app.analytics2.AnalyticsCoreManager;
import app.analytics2.UserManager;
import app.analytics2.ApiClient2;

import logging.Logger2;

import navigation.BackPressHandler;

import bolts.Task;

import app.prefs.PreferenceStore;

import events.PushNotificationSettingsLoadCompletedEvent;

public class PushNotificationFragment extends Fragment implements BackPressHandler {
    /**
     * Baseline as read from preferences; onBackPressed compares against it to decide whether
     * anything needs saving.
     */
    PushNotificationResponse originalSettings;
    /**
     * Working copy that the listeners mutate; it is what gets sent to the API and, on success,
     * written back to preferences.
     */
    PushNotificationResponse editedSettings;
    @BindView(R.id.push_notifications_card_drive_notifications_switch)
    Switch driveNotificationSwitch;
    @BindView(R.id.push_notifications_status_text_1)
    TextView driveClassificationStatusText;
    @BindView(R.id.push_notifications_card_drive_classification)
    CardView driveClassificationCardView;
    @BindView(R.id.push_notifications_radiogroup_drive)
    RadioGroup driveClassificationRadioGroup;
    @BindView(R.id.radio_button_on_drive)
    RadioButton eachDriveRadioButton;
    @BindView(R.id.radio_button_daily_drive)
    RadioButton dailyDriveRadioButton;
    @BindView(R.id.radio_button_tomorrow_drive)
    RadioButton weeklyDriveRadioButton;

    @BindView(R.id.push_notifications_card_discount_switch)
    Switch discountNotificationSwitch;
    @BindView(R.id.push_notifications_status_text_2)
    TextView discountNotificationStatusText;

    @BindView(R.id.push_notifications_card_features_switch)
    Switch featureNotificationSwitch;
    @BindView(R.id.push_notifications_status_text_3)
    TextView featureNotificationStatusText;

    /**
     * Placeholder used before onAttach and after onDetach, so dialog calls made while no host is
     * attached do nothing instead of reaching a stale activity.
     */
    private static DialogView NO_OP_CALLBACKS = new DialogView() {
        @Override
        public void showMessage(int titleRes, int messageRes) {
            // no-op
        }

        @Override
        public void showConfirmDialog(
                int titleRes,
                int messageRes,
                DialogInterface.OnClickListener onDismissListener) {
            // no-op
        }

        @Override
        public void dismissDialog() {
            // no-op
        }
    };

    /**
     * Replaced by the host activity in onAttach and reset to the no-op instance in onDetach.
     */
    private DialogView callbacks = NO_OP_CALLBACKS;

    private Unbinder viewUnbinder;

    /**
     * Null-safe read of the classification flag: a missing settings object or missing
     * classification counts as disabled.
     */
    private boolean isDriveNotificationEnabled() {
        if (editedSettings != null && editedSettings.classification != null) {
            return editedSettings.classification.enabled;
        }
        return false;
    }

    /**
     * Parses the stored JSON preference; if parsing yields null, a fresh default instance is
     * returned so callers never receive null.
     */
    private PushNotificationResponse loadStoredSettings() {
        String settingsJson = PreferenceStore.getString(getContext(), "PREF_NOTIFICATION_SETTINGS", "");
        PushNotificationResponse currentSettings = GsonProvider.getGson().fromJson(settingsJson, PushNotificationResponse.class);
        if (currentSettings == null) {
            currentSettings = new PushNotificationResponse();
        }
        return currentSettings;
    }

    /**
     * Maps the stored flags to a radio button id, with perDrive taking priority over perDay and
     * perDay over perWeek. It returns -1 when classification is disabled or no flag is set, and
     * RadioGroup.check(-1) clears the selection.
     */
    private int getSelectedClassificationViewId() {
        if (isDriveNotificationEnabled()) {
            PushNotificationClassification classification = editedSettings.classification;
            if (classification.perDrive) {
                return R.id.radio_button_on_drive;
            } else if (classification.perDay) {
                return R.id.radio_button_daily_drive;
            } else if (classification.perWeek) {
                return R.id.radio_button_tomorrow_drive;
            }
        }
        return -1;
    }

    /**
     * Parsing twice gives two separate objects, so edits to editedSettings cannot leak into
     * originalSettings and the equality check on back press stays meaningful.
     */
    private void reloadSettings() {
        originalSettings = loadStoredSettings();
        editedSettings = loadStoredSettings();
    }

    /**
     * Pushes editedSettings into the switches, status texts and radio group. The listeners are
     * attached at the end, so on the first bind the setChecked and check calls here do not trigger
     * edits or analytics.
     */
    private void bindSettingsToViews() {
        driveNotificationSwitch.setChecked(isDriveNotificationEnabled());
        driveClassificationStatusText.setText(
                isDriveNotificationEnabled() ?
                        R.string.enabled :
                        R.string.disabled);

        discountNotificationSwitch.setChecked(editedSettings.promo);
        discountNotificationStatusText.setText(
                editedSettings.promo ?
                        R.string.enabled :
                        R.string.disabled);

        featureNotificationSwitch.setChecked(editedSettings.feature);
        featureNotificationStatusText.setText(
                editedSettings.feature ?
                        R.string.enabled :
                        R.string.disabled);

        // The frequency choices are shown only while drive notifications are on.
        driveClassificationRadioGroup.setVisibility(isDriveNotificationEnabled() ? View.VISIBLE : View.GONE);
        driveClassificationRadioGroup.check(getSelectedClassificationViewId());

        driveNotificationSwitch.setOnCheckedChangeListener(this::onDriveNotificationToggled);
        discountNotificationSwitch.setOnCheckedChangeListener(this::onDiscountSwitchToggled);
        featureNotificationSwitch.setOnCheckedChangeListener(this::onFeatureSwitchToggled);
        driveClassificationRadioGroup.setOnCheckedChangeListener(this::onDriveClassificationChecked);
    }

    private void onDriveNotificationToggled(CompoundButton buttonView, boolean isChecked) {
        onDriveClassificationToggled(isChecked);
    }

    private void onDiscountSwitchToggled(CompoundButton buttonView, boolean isChecked) {
        onDiscountToggled(isChecked);
    }

    private void onFeatureSwitchToggled(CompoundButton buttonView, boolean isChecked) {
        onFeatureToggled(isChecked);
    }

    /**
     * Clears all three frequency flags and then sets only the one for the checked id, keeping them
     * mutually exclusive. For example, checking the daily button leaves perDay true and the other
     * two false, and logs Type Daily, State ON. Any other id, such as -1 from a cleared group,
     * leaves all three flags false and logs an empty Type.
     */
    private void onDriveClassificationChecked(RadioGroup group, int checkedId) {
        PushNotificationClassification classification = editedSettings.classification;
        String type = "";
        classification.perDrive = false;
        classification.perDay = false;
        classification.perWeek = false;
        if (checkedId == R.id.radio_button_on_drive) {
            type = "EachDrive";
            classification.perDrive = true;
        } else if (checkedId == R.id.radio_button_daily_drive) {
            type = "Daily";
            classification.perDay = true;
        } else if (checkedId == R.id.radio_button_tomorrow_drive) {
            type = "Weekly";
            classification.perWeek = true;
        }
        trackClassificationAlert(type, true);
    }


    /**
     * Runs on the UI thread as the continuation of the save request and returns null as the
     * continuation result. The wait dialog is dismissed first so that it never stays on screen
     * beneath an error dialog or a finishing activity.
     */
    private Object handleSaveResponse(Task<? extends RestResult> task) {
        callbacks.dismissDialog();
        if (task.isFaulted()) {

            // A logged-out error is handed to the unauthorized flow. Any other failure shows a
            // dialog, and dismissing that dialog finishes the activity without saving.
            if (AuthenticationStatusException.isLoggedOut(task.getError())) {
                Utilities.handleUnauthorized(getActivity(), true, "PushNotificationFragment");
            } else {
                callbacks.showConfirmDialog(R.string.notification_settings_load_failed_title,
                        R.string.notification_settings_try_again,
                        this::onAuthDialogDismissed);
            }
            return null;
        }

        Logger2.logInfo("save response code: %d", task.getResult().code);
        // Only codes 200 through 299 count as success: 204 persists and finishes, while 300 or 500
        // shows the save-failed dialog. When the fragment is detached and getContext() is null,
        // nothing is stored and the activity is not finished.
        if (200 <= task.getResult().code && task.getResult().code < 300) {
            Context context = getContext();
            if (context != null) {
                PreferenceStore.putString(context, "PREF_NOTIFICATION_SETTINGS",
                        GsonProvider.getGson().toJson(editedSettings), false);
                getActivity().finish();
            }
        } else {
            Logger2.logInfo("Saving notification failing with: %d", task.getResult().code);
            callbacks.showConfirmDialog(
                    R.string.notification_settings_save_failed_title,
                    R.string.notification_settings_try_again,
                    this::onSaveErrorDismissed
            );
        }
        return null;
    }

    private void onDiscountToggled(boolean isChecked) {
        discountNotificationStatusText.setText(
                isChecked ?
                        R.string.enabled :
                        R.string.disabled);
        editedSettings.promo = isChecked;
        trackPromotionalAlert("Discounts", isChecked);
    }

    /**
     * Turning the switch on reveals the frequency group. Turning it off hides the group and clears
     * all three frequency flags. classification.enabled is updated only at the end of this method.
     */
    private void onDriveClassificationToggled(boolean isChecked) {
        driveClassificationStatusText.setText(
                isChecked ?
                        R.string.enabled :
                        R.string.disabled
        );
        if (isChecked) {
            driveClassificationRadioGroup.setVisibility(View.VISIBLE);
            // When the switch was previously off, enabled is still false at this point, so this
            // check returns -1 and the group is set to each drive. Calling check() also fires
            // onDriveClassificationChecked, which sets the flag and logs an EachDrive event before
            // the None event below.
            if (getSelectedClassificationViewId() == -1) {
                editedSettings.classification.perDrive = isChecked;
                driveClassificationRadioGroup.check(R.id.radio_button_on_drive);
            }
        } else {
            driveClassificationRadioGroup.setVisibility(View.GONE);
            editedSettings.classification.perDrive = isChecked;
            editedSettings.classification.perDay = isChecked;
            editedSettings.classification.perWeek = isChecked;
        }
        editedSettings.classification.enabled = isChecked;
        trackClassificationAlert("None", isChecked);
    }

    private void onFeatureToggled(boolean isChecked) {
        featureNotificationStatusText.setText(
                isChecked ?
                        R.string.enabled :
                        R.string.disabled);
        editedSettings.feature = isChecked;
        trackPromotionalAlert("FeatureDiscovery", isChecked);
    }

    private void onAuthDialogDismissed(DialogInterface dialog, int which) {
        getActivity().finish();
    }

    private void onSaveErrorDismissed(DialogInterface dialog, int which) {
        getActivity().finish();
    }

    /**
     * Shows the wait message, then sends editedSettings to the API. handleSaveResponse later
     * dismisses that message and decides whether the activity finishes.
     */
    private void saveSettings() {
        callbacks.showMessage(
                R.string.please_wait,
                R.string.notification_settings_saving
        );
        ApiClient2.getInstance()
                .putPushNotificationSettings(editedSettings, getActivity())
                .continueWith(this::handleSaveResponse, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Sends a ClassificationAlert analytics event with the given Type and State set to ON or OFF.
     */
    private void trackClassificationAlert(String type, boolean state) {
        String stateStr;
        final String eventName = "ClassificationAlert";
        stateStr = state ? "ON" : "OFF";
        JSONObject props = AnalyticsCoreManager.jsonOfPairs(
                "Type", type,
                "State", stateStr
        );
        AnalyticsCoreManager.getInstance().trackMixpanel(eventName, props);
    }

    /**
     * Logs a view of the settings screen, with State reflecting the drive classification flag as
     * just loaded.
     */
    private void trackSettingsView() {
        final String eventName = "NotificationSettings";
        String stateStr;
        stateStr = isDriveNotificationEnabled() ? "ON" : "OFF";
        JSONObject props = AnalyticsCoreManager.jsonOfPairs(
                "Action", "View",
                "ViewType", "Notification",
                "State", stateStr
        );
        AnalyticsCoreManager.getInstance().trackMixpanel(eventName, props);
    }

    /**
     * Same shape as trackClassificationAlert, but under the PromotionalAlert event name; it is
     * used for the discount and feature switches.
     */
    private void trackPromotionalAlert(String type, boolean state) {
        String stateStr;
        final String eventName = "PromotionalAlert";
        stateStr = state ? "ON" : "OFF";
        JSONObject props = AnalyticsCoreManager.jsonOfPairs(
                "Type", type,
                "State", stateStr
        );
        AnalyticsCoreManager.getInstance().trackMixpanel(eventName, props);
    }


    /**
     * The host activity must implement DialogView; otherwise attaching throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof DialogView) {
            callbacks = (DialogView) context;
        } else {
            throw new ClassCastException("Hosting activity must implement Callbacks");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Returns true to consume the back press while a save is in flight; the activity is finished
     * later by handleSaveResponse or by one of the error dialogs. Unchanged settings return false
     * so normal back handling proceeds. The comparison relies on PushNotificationResponse.equals.
     */
    @Override
    public boolean onBackPressed() {
        if (!editedSettings.equals(originalSettings)) {
            saveSettings();
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are bound and the settings are loaded here, but the views are not filled until
        // onEvent calls bindSettingsToViews.
        View view = inflater.inflate(R.layout.fragment_push_notification, container, false);
        viewUnbinder = ButterKnife.bind(this, view);
        reloadSettings();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clears the bound view fields. Unbinding a second time throws, because the binder rejects
        // an unbind once its bindings are cleared.
        viewUnbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // After detachment, a late save response finds only the no-op dialogs.
        callbacks = NO_OP_CALLBACKS;
        super.onDetach();
    }

    /**
     * Delivered by the Otto bus only while the fragment is registered, that is, between onStart
     * and onStop. It re-reads preferences, so any edits not yet saved are replaced by the stored
     * values.
     */
    @Subscribe
    public void onEvent(PushNotificationSettingsLoadCompletedEvent pushNotificationSettingsLoadCompletedEvent) {
        reloadSettings();
        bindSettingsToViews();
        trackSettingsView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop, so events arriving while the fragment
        // is stopped are not delivered to it.
        UserManager.getEventBus().register(this);
    }

    @Override
    public void onStop() {
        UserManager.getEventBus().unregister(this);
        super.onStop();
    }
}
