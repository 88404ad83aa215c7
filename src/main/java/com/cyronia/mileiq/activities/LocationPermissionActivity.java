/*
 * Runs the onboarding screen that asks for location permission. If the permission is already held,
 * or the "PREFS_DRIVE_SEEN" preference is true, onCreate hands off at once to
 * Utilities.openDriveListFromIntent. Otherwise it binds its views, picks an explanation text for
 * the OS level and waits for the allow button, which asks PermissionHelper to request the
 * permission. The reply arrives in onRequestPermissionsResult. A grant leads to the drive list, or
 * on Android Q and later to an activity-recognition check. A refusal opens one of two blocked
 * screens, chosen by OS level.
 */
package com.cyronia.mileiq.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.BrandButton;
import app.prefs.PreferenceStore; // was com.cyronia.mileiq.drivesync.util.PrefUtils
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.service.helpers.NotificationHelper;
import com.cyronia.mileiq.service.helpers.PermissionHelper;
import com.cyronia.mileiq.service.managers.AnalyticsManager;
import timber.log.Timber;

public class LocationPermissionActivity extends BaseActivity {

    @BindView(R.id.location_permission_allow_button)
    BrandButton location_permission_allow_button;

    @BindView(R.id.location_permission_detail)
    TextView locationPermissionDetail;

    @BindView(R.id.location_permission_privacy)
    TextView locationPermissionPrivacy;

    protected Intent originalIntent;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_permission);
        // Skip ahead when location is already granted or a drive has already been seen.
        if (PermissionHelper.hasLocationPermission(this)
                || (PreferenceStore.getBoolean(this, "PREFS_DRIVE_SEEN", false))) {
            // This method does not return after this call, so binding, text setup and analytics
            // still run.
            Utilities.openDriveListFromIntent(this);
        }
        // Binding must come after setContentView, because ButterKnife finds the views by id in the
        // inflated layout; bound fields are null before this call.
        this.unbinder = ButterKnife.bind(this);

        // The order of checks matters. SDK 30 or higher gets the "os_r" text, exactly 29 (Q) gets
        // "os_q", and 28 or lower gets the base text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            locationPermissionDetail.setText(R.string.location_permission_request_text_os_r);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            locationPermissionDetail.setText(R.string.location_permission_request_text_os_q);
        } else {
            locationPermissionDetail.setText(R.string.location_permission_request_text);
        }

        setupPrivacyLink();

        originalIntent = getIntent();

        AnalyticsManager.getInstance().trackView("app_onboardLocationView");
    }

    // Makes the links in the privacy text clickable.
    private void setupPrivacyLink() {

        locationPermissionPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Click wiring is done by LocationPermissionActivity_ViewBinding, which calls this method
     * through a debounced listener.
     */
    @OnClick(R.id.location_permission_allow_button)
    public void continueButtonClick() {
        // The answer is not returned here; it comes back later through onRequestPermissionsResult.
        PermissionHelper.requestLocationPermission(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only results carrying request code 1300 are handled here. Any other code is passed to
        // the superclass.
        if (requestCode == 1300) {
            if (PermissionHelper.isPermissionGranted(permissions, grantResults)) {
                NotificationHelper.clearLocationNotification(this);

                // On Q and later a grant is logged as "Allow Always", and onboarding goes on to
                // the physical-activity permission instead of straight to the drive list.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Timber.i("Location Permission: Allow Always");
                    AnalyticsManager.getInstance().trackEvent("appLocationPrompt",
                            AnalyticsManager.paramsOf("Permission Type", "Allow Always"));

                    // Either goes straight to the drive list or moves on to the physical-activity
                    // screen, depending on whether that permission is already held.
                    checkActivityRecognition();
                } else {
                    Timber.i("Location Permission: Allow");
                    AnalyticsManager.getInstance().trackEvent("appLocationPrompt",
                            AnalyticsManager.paramsOf("decision", "YES"));

                    Utilities.openDriveListFromIntent(this);
                }
            } else {
                // On Q and later a refusal is split by
                // PermissionHelper.isPermissionPermanentlyDenied. A permanent denial is logged as
                // "Deny"; anything else is logged as "Allow in Use".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    boolean foreverDenied = PermissionHelper.isPermissionPermanentlyDenied(permissions, grantResults);

                    String permissionDenyResult = foreverDenied ? "Deny" : "Allow in Use";
                    AnalyticsManager.getInstance().trackEvent("appLocationPrompt",
                            AnalyticsManager.paramsOf("Permission Type", permissionDenyResult));

                    Timber.i("Location Permission: " + permissionDenyResult);

                    // Q and later use a blocked screen that can ask again from its own button.
                    // Older versions use the screen that sends the user to app settings.
                    Intent intent = LocationPermissionBlockedActivityInQ.createIntent(this);
                    startActivity(intent);
                } else {
                    Timber.i("Location Permission: Deny");
                    AnalyticsManager.getInstance().trackEvent("appLocationPrompt",
                            AnalyticsManager.paramsOf("decision", "NO"));

                    Intent intent = LocationPermissionBlockedActivity.createIntent(this);
                    startActivity(intent);
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Public so it can be called from outside this class. It decides between the drive list and
     * ActivityRecognitionPermissionActivity.
     */
    public void checkActivityRecognition() {
        boolean hasActivityRecognition = PermissionHelper.hasActivityRecognitionPermission(this);

        if (hasActivityRecognition) {
            Timber.i("Physical Activity has been provided automatically");
            AnalyticsManager.getInstance().trackEvent("App Onboard Physical Activity",
                    AnalyticsManager.paramsOf("Permission Type", "Allowed Automatically"));

            Utilities.openDriveListFromIntent(this);
        } else {
            Timber.i("Physical Activity is not provided automatically");
            proceedToActivityRecognition();
        }
    }

    private void proceedToActivityRecognition() {
        Intent intent = ActivityRecognitionPermissionActivity.createIntent(this);
        startActivity(intent);

        // Finishing removes this screen from the back stack, so Back from the activity-recognition
        // screen does not return here. RESULT_OK reaches a caller that started this screen for a
        // result.
        setResult(RESULT_OK);
        finish();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, LocationPermissionActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields and the button listener. Calling unbind a second time would
        // throw.
        this.unbinder.unbind();
    }
}
