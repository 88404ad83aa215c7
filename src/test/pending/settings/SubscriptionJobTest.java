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

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.service.ServerConfig;
import com.cyronia.mileiq.service.api.types.User;
import com.cyronia.mileiq.subscription.SubscriptionCarouselFragment;
import com.cyronia.mileiq.torrorio.util.GsonProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import alldrives.SubscriptionFragment;
import api.AuthApi;
import app.analytics2.UserManager;
import stubserver.StubServer;

/**
 * The subscription screen as the server's premium flag decides it: a free user sees the plans and
 * the store refuses the purchase (no premium, no receipt); a user the server marks premium sees
 * the subscription details.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionJobTest {
    private static final String EMAIL = "driver@example.com";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = StubServer.start(0);
        ServerConfig.setServer(server.url());
        String userId = server.addUser(EMAIL, "secret-pass");
        AuthApi.getInstance().saveSession(app, server.login(EMAIL), EMAIL, userId);
        User user = GsonProvider.getGson().fromJson("{\"objectId\":\"" + userId + "\",\"email\":\"" + EMAIL + "\"}", User.class);
        UserManager.getInstance().setUserAndDevice(app, user, null);
    }

    @After
    public void signOut() {
        AuthApi.getInstance().saveSession(app, null, null, null);
        UserManager.getInstance().setUserAndDevice(app, new User(), null);
        ServerConfig.setServer(null);
        server.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SubscriptionActivity open() throws Exception {
        UserManager.getInstance().loadUser(app);
        await(() -> false);
        return Robolectric.buildActivity(SubscriptionActivity.class,
                new Intent(app, SubscriptionActivity.class).putExtra("EXTRA_ANALYTICS_SOURCE", "Side Menu")).setup().visible().get();
    }

    @Test
    public void freeUserSeesThePlansAndTheStoreRefusesThePurchase() throws Exception {
        SubscriptionActivity screen = open();
        Fragment carousel = screen.getSupportFragmentManager().findFragmentByTag(SubscriptionCarouselFragment.class.getSimpleName());
        assertNotNull(carousel);
        ViewPager plans = carousel.getView().findViewById(R.id.subscription_persona_viewpager);
        assertEquals(4, plans.getAdapter().getCount());
        assertEquals("40", ((TextView) carousel.getView().findViewById(R.id.subscription_header_drives_value_left)).getText().toString());

        View upgrade = carousel.getView().findViewById(R.id.subscription_purchase_button);
        await(upgrade::isEnabled);
        upgrade.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) carousel.getParentFragmentManager().findFragmentByTag("dialog_fragment_subscription_upgrade");
        assertNotNull(sheet);
        sheet.getDialog().findViewById(R.id.monthlyPurchaseButton).performClick();
        await(() -> false);

        assertFalse(UserManager.isPremium(app));
        assertTrue(server.objects("PaymentHistory").isEmpty());
        assertEquals(0, server.objects("User").get(0).get("isPremium").getAsInt());
    }

    @Test
    public void userTheServerMarksPremiumSeesTheSubscriptionDetails() throws Exception {
        server.setPremium(EMAIL, "Google");
        SubscriptionActivity screen = open();
        assertTrue(UserManager.isPremium(app));
        Fragment details = screen.getSupportFragmentManager().findFragmentByTag(SubscriptionFragment.class.getSimpleName());
        assertNotNull(details);
        TextView plan = details.getView().findViewById(R.id.valueThree);
        await(() -> plan.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.label_payment_automatic_managed), plan.getText().toString());
    }
}
