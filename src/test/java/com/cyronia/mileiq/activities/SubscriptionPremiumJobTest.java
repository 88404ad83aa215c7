/*
 * Drives the subscription details screen against a signed-in test session. Each test tells the
 * test server which store bills the premium user, reloads the user until the app sees premium, and
 * then walks from a settings row to SubscriptionActivity. From there it reads the views of the
 * SubscriptionFragment found under its simple class name. A fresh SignedInDriver is built before
 * each test and closed after it, so every test starts from its own session and server. Text and
 * visibility checks poll through SignedInDriver.await, because the plan rows fill in only after
 * the server's answers arrive.
 */
package com.cyronia.mileiq.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyronia.mileiq.MIQApplication;
import com.cyronia.mileiq.R;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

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
        // Each test gets its own driver, and its server field is what setPremium configures before
        // the screen is opened.
        driver = new SignedInDriver(app);
        // The system creates the image library's declared provider, which gives it its context.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void signOut() {
        // Closing after every test keeps one test's session and server state out of the next.
        driver.close();
    }

    /** Loads the user the server now marks premium and opens the settings screen's subscription row. */
    private SubscriptionActivity openSubscriptionDetails() throws Exception {
        // The user is reloaded after setPremium so that the app's copy of the user reflects the
        // plan the server now holds; without the reload, isPremium could keep reading the earlier
        // state.
        UserManager.getInstance().loadUser(app);
        SignedInDriver.await(() -> UserManager.isPremium(app));
        // Repeating the check as an assertion makes premium a hard precondition for everything the
        // caller checks afterwards.
        assertTrue(UserManager.isPremium(app));
        SettingsFragment settings = Routes.settings();
        // Routes.open clicks the termsItem view from the settings fragment's binding and returns
        // the SubscriptionActivity that the click starts.
        return Routes.open(settings, AccountSettingsBinding2.bind(settings.requireView()).termsItem, SubscriptionActivity.class);
    }

    @Test
    public void userTheServerMarksPremiumSeesTheSubscriptionDetails() throws Exception {
        // Google billing is expected to read as the automatic, managed label, which differs from
        // the label_payment_automatic text that Stripe gets.
        driver.server.setPremium(SignedInDriver.EMAIL, "Google");
        SubscriptionActivity screen = openSubscriptionDetails();
        Fragment details = screen.getSupportFragmentManager().findFragmentByTag(SubscriptionFragment.class.getSimpleName());
        assertNotNull(details);
        TextView plan = details.getView().findViewById(R.id.valueThree);
        // The row may be hidden or empty until the plan loads, so the wait needs both visibility
        // and non-empty text before the text is compared.
        SignedInDriver.await(() -> plan.getVisibility() == View.VISIBLE && plan.getText().length() > 0);
        assertEquals(app.getString(R.string.label_payment_automatic_managed), plan.getText().toString());
    }

    @Test
    public void anApplePayerSeesNoButtonThatDoesNothing() throws Exception {
        driver.server.setPremium(SignedInDriver.EMAIL, "Apple");
        SubscriptionActivity screen = openSubscriptionDetails();
        View details = screen.getSupportFragmentManager().findFragmentByTag(SubscriptionFragment.class.getSimpleName()).getView();
        // The wait for the plan row to show ensures the plan has been bound; checking the buttons
        // earlier could pass just because nothing had been filled in yet.
        SignedInDriver.await(() -> details.findViewById(R.id.valueThree).getVisibility() == View.VISIBLE);
        // The App Store manages this plan: the screen has no cancel or change-payment action for it.
        assertEquals(View.GONE, details.findViewById(R.id.secondaryButton).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.actionButton).getVisibility());
    }

    @Test
    public void changingAStripePaymentOpensThePaymentPageOfTheAccountsCustomer() throws Exception {
        // setPremium returns the customer id it created, and the last assertion expects that id in
        // the payment page's query string.
        String customerId = driver.server.setPremium(SignedInDriver.EMAIL, "Stripe");
        SubscriptionActivity screen = openSubscriptionDetails();
        View details = screen.getSupportFragmentManager().findFragmentByTag(SubscriptionFragment.class.getSimpleName()).getView();
        TextView plan = details.findViewById(R.id.valueThree);
        // Waiting for the exact Stripe label, rather than any text, ensures the screen has bound
        // this payer's plan and not a placeholder.
        SignedInDriver.await(() -> app.getString(R.string.label_payment_automatic).equals(plan.getText().toString()));
        // The plan's rows name what they hold: the price, and the next payment's date (the
        // server's renewal a year on, read as a day).
        assertEquals("Price: $59.99", ((TextView) details.findViewById(R.id.valueSix)).getText().toString());
        // The expected renewal day is today plus one year, computed in UTC and cut to a yyyy-MM-dd
        // string.
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar yearOn = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        yearOn.add(Calendar.YEAR, 1);
        String renews = day.format(yearOn.getTime());
        // The day string is re-parsed at local midnight in the default zone, so the medium date
        // format prints that same calendar day instead of one shifted by the zone offset.
        day.setTimeZone(TimeZone.getDefault());
        assertEquals("Next payment: " + DateFormat.getMediumDateFormat(app).format(day.parse(renews)),
                ((TextView) details.findViewById(R.id.valueOne)).getText().toString());
        // The organisation's texts and its "Manage subscription" button are not this payer's.
        for (int id : new int[]{R.id.subtitleText, R.id.labelOne, R.id.primaryButton}) {
            // Each of these three views must be GONE for a Stripe payer.
            assertEquals(View.GONE, details.findViewById(id).getVisibility());
        }
        // Both of this payer's buttons show and act: "Cancel subscription" opens the cancellation
        // flow once the server has given the screen a token for it.
        assertEquals(View.VISIBLE, details.findViewById(R.id.secondaryButton).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.actionButton).getVisibility());
        // The click goes to the btn_background child because the composite button takes its clicks
        // there.
        details.findViewById(R.id.secondaryButton).findViewById(R.id.btn_background).performClick();
        // peekNextStartedActivity waits without consuming anything; getNextStartedActivity then
        // consumes the cancellation intent, so later peeks only see newer starts.
        SignedInDriver.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertTrue(shadowOf(screen).getNextStartedActivity().getBooleanExtra("EXTRA_CANCELLATION_FLOW", false));
        // "Change payment" takes its clicks on the button inside it; a tap before the screen's
        // session token has come does nothing, so the user taps until a page opens. A cancel tap
        // made before the screen's own token request answered asked for a second token, and that
        // answer opens the cancellation flow once more: such a late page is passed over.
        View change = details.findViewById(R.id.actionButton).findViewById(R.id.btn_background);
        // Each poll first drops a late cancellation intent. It stops once a started intent carries
        // a url extra; otherwise it taps again. A click whose performClick returns false also ends
        // the wait.
        SignedInDriver.await(() -> {
            Intent next = shadowOf(screen).peekNextStartedActivity();
            if (next != null && next.hasExtra("EXTRA_CANCELLATION_FLOW")) shadowOf(screen).getNextStartedActivity();
            return next != null && next.hasExtra("url") || !change.performClick();
        });
        // The url intent left by the wait is consumed here; the expected value is the server url,
        // then /account/payment?customerId=, then the id returned by setPremium.
        assertEquals(driver.server.url() + "/account/payment?customerId=" + customerId, shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
    }
}
