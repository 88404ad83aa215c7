package com.cyronia.mileiq.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyronia.mileiq.MIQApplication;
import com.cyronia.mileiq.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.squareup.picasso.PicassoProvider;

import alldrives.SubscriptionFragment;
import app.analytics2.UserManager;
import app.ui.binding.AccountSettingsBinding2;
import preferences.SettingsFragment;
import testutil.SignedInDriver;
import things.Routes;

/**
 * A user the server marks premium opens the subscription row of the settings screen (reached from
 * the app's start, which loads the settings the details screen reads) and sees the plan the
 * server holds for them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MIQApplication.class)
public class SubscriptionPremiumJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SignedInDriver driver;

    @Before
    public void signIn() throws Exception {
        driver = new SignedInDriver(app);
        // The system creates the image library's declared provider, which gives it its context.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void signOut() {
        driver.close();
    }

    @Test
    public void userTheServerMarksPremiumSeesTheSubscriptionDetails() throws Exception {
        driver.server.setPremium(SignedInDriver.EMAIL, "Google");
        UserManager.getInstance().loadUser(app);
        SignedInDriver.await(() -> UserManager.isPremium(app));
        assertTrue(UserManager.isPremium(app));

        SettingsFragment settings = Routes.settings();
        SubscriptionActivity screen = Routes.open(settings, AccountSettingsBinding2.bind(settings.requireView()).termsItem, SubscriptionActivity.class);
        Fragment details = screen.getSupportFragmentManager().findFragmentByTag(SubscriptionFragment.class.getSimpleName());
        assertNotNull(details);
        TextView plan = details.getView().findViewById(R.id.valueThree);
        SignedInDriver.await(() -> plan.getVisibility() == View.VISIBLE && plan.getText().length() > 0);
        assertEquals(app.getString(R.string.label_payment_automatic_managed), plan.getText().toString());
    }
}
