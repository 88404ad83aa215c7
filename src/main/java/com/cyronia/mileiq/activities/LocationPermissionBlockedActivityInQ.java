/*
 * Shows the Android Q+ screen after the location permission was refused or only partly granted,
 * letting the user ask for it again from the allow button. onRequestPermissionsResult only records
 * the answer in analytics. Moving on is left to onResume, which checks the permission again
 * whenever the screen comes back into view. Once the permission is held, onResume picks the
 * subscription screen, the early-upgrade screen or the activity-recognition step, in that order of
 * priority.
 */
package com.cyronia.mileiq.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.BrandButton;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.service.helpers.PermissionHelper;
import com.cyronia.mileiq.service.managers.AnalyticsManager;
import timber.log.Timber;

public class LocationPermissionBlockedActivityInQ extends BaseActivity {

    @BindView(R.id.location_permission_allow_button)
    BrandButton locationPermissionAllowButton;

    @BindView(R.id.location_permission_text)
    TextView locationPermissionTitle;

    @BindView(R.id.location_permission_detail)
    TextView locationPermissionDetail;

    protected Intent originalIntent;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_permission_blocked_os_q);
        // Views must be bound before the text change below, because the text fields are null until
        // this call.
        this.unbinder = ButterKnife.bind(this);

        // Only R and later override the text. On Q the title and detail keep the text set in the
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            locationPermissionTitle.setText(R.string.location_denial_permission_request_title_os_r);
            locationPermissionDetail.setText(R.string.location_denial_permission_request_text_os_r);
        }

        originalIntent = getIntent();

        AnalyticsManager.getInstance().trackView("app_onboardLocationBlockedView");
    }

    @OnClick(R.id.location_permission_allow_button)
    public void onClickAllowButton() {
        // Uses the same request path as LocationPermissionActivity, so the answer comes back with
        // request code 1300.
        PermissionHelper.requestLocationPermission(this);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, LocationPermissionBlockedActivityInQ.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs when the screen returns from the permission dialog, so a grant made there
        // is handled here only.
        if (PermissionHelper.hasLocationPermission(this)) {
            // The order matches LocationPermissionBlockedActivity. Only the last branch differs:
            // it goes through the activity-recognition check instead of opening MainActivity.
            if (Utilities.isSetupComplete(this)) {
                Intent intent = OnboardingSubscriptionActivity.createIntent(this);
                startActivity(intent);
            } else if (SubscriptionEarlyUpgradeActivity.UpgradeChecker.shouldShowUpgrade(this)) {
                Intent intent = new Intent(this, SubscriptionEarlyUpgradeActivity.class);
                startActivity(intent);
            } else {
                // May finish this screen through proceedToActivityRecognition. If the drive list
                // is opened instead, this screen is not finished here.
                checkActivityRecognition();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Neither branch navigates, so a grant made here has its visible effect only when onResume
        // runs next.
        if (requestCode == 1300) {
            if (PermissionHelper.isPermissionGranted(permissions, grantResults)) {
                Timber.i("Location Permission in BlockedActivity: Allow");

                AnalyticsManager.getInstance().trackEvent("App Location Prompt Reminder",
                        AnalyticsManager.paramsOf("Permission Type", "Allow"));
            } else {
                Timber.i("Location Permission in BlockedActivity: Deny");

                AnalyticsManager.getInstance().trackEvent("App Location Prompt Reminder",
                        AnalyticsManager.paramsOf("Permission Type", "Deny"));
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void checkActivityRecognition() {
        boolean hasActivityRecognition = PermissionHelper.hasActivityRecognitionPermission(this);

        // If physical activity is already granted, the recognition screen is skipped and the drive
        // list opens directly.
        if (hasActivityRecognition) {
            Timber.i("LocationPermissionActivity Physical Activity has been provided automatically");
            AnalyticsManager.getInstance().trackEvent("App Onboard Physical Activity",
                    AnalyticsManager.paramsOf("Permission Type", "Allowed Automatically"));

            Utilities.openDriveListFromIntent(this);
        } else {
            Timber.i("LocationPermissionActivity Physical Activity is not provided automatically");
            proceedToActivityRecognition();
        }
    }

    private void proceedToActivityRecognition() {
        Intent intent = ActivityRecognitionPermissionActivity.createIntent(this);
        startActivity(intent);

        // Finishing removes this blocked screen from the back stack. RESULT_OK reaches any caller
        // that started it for a result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unbinder.unbind();
    }
}
