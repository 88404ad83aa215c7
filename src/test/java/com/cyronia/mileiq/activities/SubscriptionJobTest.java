/*
 * Opens SubscriptionActivity for a user that SignedInDriver signs in, and checks what the plans
 * carousel offers and what purchasing and restoring leave on the StubServer. open() loads the user
 * before building the activity, so the screen starts from the server's view of the user. The
 * free-user test goes from the upgrade button to the upgrade sheet's monthly button. The restore
 * test seeds StandInStore with a purchase, records Timber messages while restoring from the menu,
 * and checks the verification lines. Setup and teardown reset several static fields by reflection,
 * because their values outlive a single test.
 */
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

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.StandInStore;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.squareup.picasso.PicassoProvider;

import alldrives.SubscriptionFragment;
import app.analytics2.SubscriptionManager;
import app.analytics2.UserManager;
import stubserver.StubServer;
import testutil.SignedInDriver;
import timber.log.Timber;

/**
 * The subscription screen as the server's premium flag decides it: a free user sees the plans and
 * the store refuses the purchase (no premium, no receipt); a user the server marks premium sees
 * the subscription details (SubscriptionPremiumJobTest). A free user whose store holds a purchase
 * restores it from the plans screen's menu: the purchase is read and its signature checked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MIQApplication.class)
public class SubscriptionJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SignedInDriver driver;
    /**
     * The driver's own server, kept in a field for the assertions.
     */
    private StubServer server;

    @Before
    public void signIn() throws Exception {
        driver = new SignedInDriver(app);
        // The bound-click debouncer is static and turns itself back on through a posted runnable;
        // a test that ended before that ran leaves every bound click ignored.
        java.lang.reflect.Field debounce = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        debounce.setAccessible(true);
        // The field is static, hence the null receiver.
        debounce.setBoolean(null, true);
        server = driver.server;
        // The user manager is static: month stats an earlier test's main screen loaded would count
        // against this user's free drives.
        UserManager.getInstance().setMonthStats(java.util.Collections.emptyList());
        // The system creates the image library's declared provider, which gives it its context.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void signOut() throws Exception {
        driver.close();
        // The store's purchase and the one the billing manager took from it are static.
        StandInStore.setPurchase(null);
        // The field is private, so it is set to null through reflection with a null receiver.
        java.lang.reflect.Field current = SubscriptionManager.class.getDeclaredField("currentPurchase");
        current.setAccessible(true);
        current.set(null, null);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        SignedInDriver.await(condition);
    }

    private SubscriptionActivity open() throws Exception {
        UserManager.getInstance().loadUser(app);
        // The condition never holds, so this only waits as long as SignedInDriver.await lets an
        // unmet condition run; the user loaded above is not checked here.
        await(() -> false);
        return Robolectric.buildActivity(SubscriptionActivity.class,
                new Intent(app, SubscriptionActivity.class).putExtra("EXTRA_ANALYTICS_SOURCE", "Side Menu")).setup().visible().get();
    }

    @Test
    public void freeUserSeesThePlansAndTheStoreRefusesThePurchase() throws Exception {
        SubscriptionActivity screen = open();
        // The carousel's tag is its class's simple name; a null result would mean the screen
        // showed something other than the plans.
        Fragment carousel = screen.getSupportFragmentManager().findFragmentByTag(SubscriptionCarouselFragment.class.getSimpleName());
        assertNotNull(carousel);
        ViewPager plans = carousel.getView().findViewById(R.id.subscription_persona_viewpager);
        assertEquals(4, plans.getAdapter().getCount());
        // The free drives read 40 for this user, which holds only because setup emptied the month
        // stats an earlier test could have left.
        assertEquals("40", ((TextView) carousel.getView().findViewById(R.id.subscription_header_drives_value_left)).getText().toString());

        // The composite button keeps its state and click on the button inside it.
        View upgrade = carousel.getView().findViewById(R.id.subscription_purchase_button).findViewById(R.id.btn_background);
        await(upgrade::isEnabled);
        upgrade.performClick();
        // Runs the work the click posted, so the upgrade sheet is in the fragment manager under
        // its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) carousel.getParentFragmentManager().findFragmentByTag("dialog_fragment_subscription_upgrade");
        assertNotNull(sheet);
        sheet.getDialog().findViewById(R.id.monthlyPurchaseButton).performClick();
        // As in open(), the wait gives the purchase attempt time to play out before the checks.
        await(() -> false);

        assertFalse(UserManager.isPremium(app));
        assertTrue(server.objects("PaymentHistory").isEmpty());
        // Three separate traces of a purchase are checked: the app's flag, a payment record on the
        // server, and the server user's isPremium, which must still be 0.
        assertEquals(0, server.objects("User").get(0).get("isPremium").getAsInt());
    }

    @Test
    public void restoreReadsTheStoresPurchaseAndChecksItsSignature() throws Exception {
        String product = "com.cyronia.mileiq.subscription.annual";
        // The purchase's JSON carries the product id and a current purchase time; the second
        // argument is the signature the restore checks.
        StandInStore.setPurchase(new Purchase("{\"orderId\":\"GPA.1111-2222-3333-44444\",\"packageName\":\"com.cyronia.mileiq\","
                + "\"productId\":\"" + product + "\",\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0,"
                + "\"purchaseToken\":\"restore-token\",\"autoRenewing\":true,\"acknowledged\":true}", "c2lnbmF0dXJl"));
        // A synchronized list, because Timber may log from threads other than the test thread.
        List<String> logged = Collections.synchronizedList(new ArrayList<>());
        Timber.Tree recorder = new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                logged.add(message);
            }
        };
        // Planted before the screen opens so the restore's messages are caught; the finally block
        // uproots it so it never stays planted for later tests.
        Timber.plant(recorder);
        try {
            SubscriptionActivity screen = open();
            Fragment carousel = screen.getSupportFragmentManager().findFragmentByTag(SubscriptionCarouselFragment.class.getSimpleName());
            View upgrade = carousel.getView().findViewById(R.id.subscription_purchase_button).findViewById(R.id.btn_background);
            // The plans are listed once the store has answered with its purchase.
            await(upgrade::isEnabled);
            assertTrue(upgrade.isEnabled());

            // clickMenuItem returns true only when the restore item was found and its selection
            // was handled.
            assertTrue(shadowOf(screen).clickMenuItem(R.id.action_restore_purchase));
            await(() -> false);
        } finally {
            Timber.uproot(recorder);
        }

        // The restore read the product from the purchase's own data and checked its signature. The
        // key the app checks with is a placeholder ("YOUR_BASE64_ENCODED_PUBLIC_KEY", not a key),
        // so no signature verifies: nothing is handed on, the user stays free.
        assertTrue(logged.toString(), logged.contains("verifyPurchase: Purchase signature verification FAILED for product " + product));
        // The messages are matched exactly, and the whole recorded list is printed when one is
        // missing.
        assertTrue(logged.toString(), logged.contains("SubscriptionActivity: purchase could not be verified " + product));
        assertFalse(UserManager.isPremium(app));
        assertTrue(server.objects("PaymentHistory").isEmpty());
    }
}
