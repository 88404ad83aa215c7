package com.cyronia.mileiq.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
 * server holds for them; a Stripe payer's "change payment" opens the payment page of their customer.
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

    @Test
    public void changingAStripePaymentOpensThePaymentPageOfTheAccountsCustomer() throws Exception {
        String customerId = driver.server.setPremium(SignedInDriver.EMAIL, "Stripe");
        UserManager.getInstance().loadUser(app);
        SignedInDriver.await(() -> UserManager.isPremium(app));

        SettingsFragment settings = Routes.settings();
        SubscriptionActivity screen = Routes.open(settings, AccountSettingsBinding2.bind(settings.requireView()).termsItem, SubscriptionActivity.class);
        View details = screen.getSupportFragmentManager().findFragmentByTag(SubscriptionFragment.class.getSimpleName()).getView();
        TextView plan = details.findViewById(R.id.valueThree);
        SignedInDriver.await(() -> app.getString(R.string.label_payment_automatic).equals(plan.getText().toString()));
        // "Change payment" takes its clicks on the button inside it; a tap before the screen's
        // session token has come does nothing, so the user taps until a page opens.
        View change = details.findViewById(R.id.actionButton).findViewById(R.id.btn_background);
        SignedInDriver.await(() -> shadowOf(screen).peekNextStartedActivity() != null || !change.performClick());
        assertEquals(driver.server.url() + "/account/payment?customerId=" + customerId, shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
    }
}
