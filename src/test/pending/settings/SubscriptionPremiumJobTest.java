package com.cyronia.mileiq.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cyronia.mileiq.MIQApplication;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.subscription.SubscriptionCarouselFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import com.squareup.picasso.PicassoProvider;

import alldrives.SubscriptionFragment;
import app.analytics2.UserManager;
import stubserver.StubServer;
import testutil.SignedInDriver;

/**
 * Pending: the details fragment shows no plan (valueThree stays empty, no error dialog): the
 * subscriptions fetch (ApiClient2.fetchSubscriptions through SubscriptionController) does not
 * reach onPurchase under the test app; not found by the deadline.
 *
 * The subscription screen as the server's premium flag decides it: a free user sees the plans and
 * the store refuses the purchase (no premium, no receipt); a user the server marks premium sees
 * the subscription details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MIQApplication.class)
public class SubscriptionPremiumJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SignedInDriver driver;
    private StubServer server;

    @Before
    public void signIn() throws Exception {
        driver = new SignedInDriver(app);
        server = driver.server;
        // The system creates the image library's declared provider, which gives it its context.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void signOut() {
        driver.close();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        SignedInDriver.await(condition);
    }

    private SubscriptionActivity open() throws Exception {
        UserManager.getInstance().loadUser(app);
        await(() -> false);
        return Robolectric.buildActivity(SubscriptionActivity.class,
                new Intent(app, SubscriptionActivity.class).putExtra("EXTRA_ANALYTICS_SOURCE", "Side Menu")).setup().visible().get();
    }

    @Test
    public void userTheServerMarksPremiumSeesTheSubscriptionDetails() throws Exception {
        server.setPremium(SignedInDriver.EMAIL, "Google");
        SubscriptionActivity screen = open();
        assertTrue(UserManager.isPremium(app));
        Fragment details = screen.getSupportFragmentManager().findFragmentByTag(SubscriptionFragment.class.getSimpleName());
        assertNotNull(details);
        TextView plan = details.getView().findViewById(R.id.valueThree);
        await(() -> plan.getVisibility() == View.VISIBLE && plan.getText().length() > 0);
        assertEquals(app.getString(R.string.label_payment_automatic_managed), plan.getText().toString());
    }
}
