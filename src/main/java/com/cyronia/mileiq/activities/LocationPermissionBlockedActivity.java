/*
 * Shows the screen for a location permission that was refused before Android Q. The user can open
 * the app's system settings page or a help page in WebViewActivity. Each time the screen resumes,
 * for example after coming back from settings, onResume checks the permission again. If it is now
 * held, onResume moves on to the subscription screen, the early-upgrade screen or MainActivity,
 * whichever applies first.
 */
package com.cyronia.mileiq.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.BrandButton;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.service.helpers.NotificationHelper;
import com.cyronia.mileiq.service.helpers.PermissionHelper;
import com.cyronia.mileiq.service.managers.AnalyticsManager;

public class LocationPermissionBlockedActivity extends BaseActivity {

    @BindView(R.id.location_permission_blocked_setting_bttn)
    BrandButton location_permission_blocked_setting_bttn;
    @BindView(R.id.location_permission_blocked_need_help_txt)
    TextView location_permission_blocked_need_help_txt;

    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_permission_blocked);
        this.unbinder = ButterKnife.bind(this);

        AnalyticsManager.getInstance().trackView("app_onboardLocationBlockedView");
    }

    @OnClick(R.id.location_permission_blocked_need_help_txt)
    public void showHelpPage() {
        // WebViewActivity receives the page to load in the "url" extra and a toolbar title as a
        // string resource id in "EXTRA_TITLE_RES_ID".
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", "https://support.example/hc/en-us/articles/location-permissions-on-android");
        intent.putExtra("EXTRA_TITLE_RES_ID", R.string.location_permission_blocked_toolbar);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the permission is still missing, nothing happens and the screen stays up, so a user
        // who returns from settings without granting sees it again.
        if (PermissionHelper.hasLocationPermission(this)) {
            // The checks run in a fixed order. Finished setup wins over the upgrade check, and the
            // upgrade check wins over the plain path to MainActivity.
            if (Utilities.isSetupComplete(this)) {
                Intent intent = OnboardingSubscriptionActivity.createIntent(this);
                startActivity(intent);
            } else if (SubscriptionEarlyUpgradeActivity.UpgradeChecker.shouldShowUpgrade(this)) {
                Intent intent = new Intent(this, SubscriptionEarlyUpgradeActivity.class);
                startActivity(intent);
            } else {
                // The location notification is only cleared on the MainActivity path. The other
                // two branches leave it as it is.
                NotificationHelper.clearLocationNotification(this);
                Intent intent = MainActivity.createIntent(this);
                // CLEAR_TASK removes the onboarding screens from the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
    }

    @OnClick(R.id.location_permission_blocked_setting_bttn)
    public void goToAppSettingsPage() {
        AnalyticsManager.getInstance().trackView("app_onboardLocationSettingsView");
        // The intent comes from Utilities.createAppDetailsIntent; the analytics view is logged
        // before the settings page opens.
        Intent intent = Utilities.createAppDetailsIntent(this);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unbinder.unbind();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, LocationPermissionBlockedActivity.class);
    }
}
