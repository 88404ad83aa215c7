/*
 * Shows the welcome screen after login. It chooses a premium or limited confirmation fragment from
 * the "PREMIUM_ACCOUNT" intent extra and sends one "Verified Welcome" analytics event through two
 * analytics calls. scheduleContinue waits three seconds, then opens LocationPermissionActivity and
 * finishes this screen. The Back button does nothing here.
 */
package com.cyronia.mileiq.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;

import com.cyronia.mileiq.R;
import app.prefs.PreferenceStore;
import app.prefs.JsonParameters;
import com.cyronia.mileiq.fragments.LoginConfirmationLimitedFragment;
import com.cyronia.mileiq.fragments.PremiumConfirmationFragment;
import com.cyronia.mileiq.service.managers.AnalyticsManager;
import com.cyronia.mileiq.service.managers.UserManager;

public class LoginConfirmationActivity extends BaseActivity {
    private static Intent cachedIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_confirmation);

        showConfirmationFragment();
    }

    private void showConfirmationFragment() {
        Intent intent = getIntent();
        // With a null intent, no fragment is shown and no analytics event is sent.
        if (intent != null) {
            // A missing extra counts as false, so the limited fragment is shown by default.
            boolean premiumAccount = intent.getBooleanExtra("PREMIUM_ACCOUNT", false);
            Fragment fragment = premiumAccount ? new PremiumConfirmationFragment() :
                    new LoginConfirmationLimitedFragment();

            trackAccountVerification(premiumAccount);

            // addToBackStack uses a null name, so the entry cannot be popped by name.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.confirmation_fragment_container, fragment)
                    .addToBackStack((String)null)
                    .commit();
        }
    }

    private void trackAccountVerification(boolean premium) {
        boolean isNewMsa = PreferenceStore.getBoolean(this, "PREF_NEW_MSA", false);
        // For example: an MSA login with PREF_NEW_MSA true gives "New MSA", an MSA login with it
        // false gives "MSA", and any other login gives "AAD".
        String accountType = (UserManager.getInstance().isMsaLogin(this)) ? (isNewMsa ? "New MSA" : "MSA") : "AAD";
        String skuInfo = premium ? "Unlimited" : "Limited";
        JsonParameters propertyBuilder = JsonParameters.create().
                put("Account Type", accountType).
                put("SKU Info", skuInfo).
                put("Source", "Android");
        // The same event is sent twice: once with a JSON payload, and once with a context and a
        // property set built from the same three pairs.
        AnalyticsManager.getInstance().trackEvent("Verified Welcome", propertyBuilder.toJson());
        AnalyticsManager.getInstance().trackEventWithContext(this, "Verified Welcome",
                AnalyticsManager.getInstance().buildProperties("Account Type", accountType, "SKU Info", skuInfo, "Source", "Android"));
    }

    public static Intent createIntent(Context context) {
        // The first call creates and stores the Intent. Every later call returns that same object,
        // whatever context is passed in.
        if (cachedIntent == null) {
            cachedIntent = new Intent(context, LoginConfirmationActivity.class);
        }

        return cachedIntent;
    }

    private void openLocationPermission() {
        Intent intent = LocationPermissionActivity.createIntent(this);
        startActivity(intent);

        // RESULT_OK is set before finish so that a caller which started this screen for a result
        // receives it.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    public void scheduleContinue() {
        // The Handler is tied to the looper of the calling thread. If this screen is destroyed
        // within the 3000 ms, the delayed action still runs.
        new Handler().postDelayed(() -> continueAfterDelay(), 3000);
    }

    private void continueAfterDelay() {
        openLocationPermission();
    }
}
