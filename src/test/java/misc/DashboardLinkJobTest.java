/*
 * signIn turns on showDashboardDiscoveryV2Android and waits for a forced settings fetch. It then
 * sets the user's country and rates name to "DE" and waits for the user to be saved to the server.
 * The test reaches MileageRatesActivity from the settings screen through Routes and waits for its
 * message to carry a link, then clicks it. The link's intent must resolve to
 * DashboardLinkActivity. Built with that intent, DashboardLinkActivity starts WebViewActivity on
 * the "rates" path and finishes itself.
 */
package misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.cyronia.mileiq.MIQApplication;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.MileageRatesActivity;
import com.cyronia.mileiq.activities.WebViewActivity;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.analytics2.SettingsManager;
import app.analytics2.UserManager;
import app.rates.DashboardLinkActivity;
import app.ui.binding.AccountSettingsBinding2;
import bolts.Task;
import preferences.SettingsFragment;
import testutil.SignedInDriver;
import things.Routes;

/**
 * With the server's dashboard discovery (v2) on and no rates for the driver's country, the mileage
 * rates screen's message links to the dashboard; the link opens the dashboard's rates page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MIQApplication.class)
public class DashboardLinkJobTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private SignedInDriver driver;

    @Before
    public void signIn() throws Exception {
        driver = new SignedInDriver(context);
        driver.server.setSetting("showDashboardDiscoveryV2Android", new JsonPrimitive(1));
        Task<?> settings = SettingsManager.getInstance().fetchSettings(context, true, true);
        // Settings are fetched before any screen opens, so the rates screen sees the discovery
        // setting.
        SignedInDriver.await(settings::isCompleted);
        // The driver's country, one the server keeps no rates for, saved as the app saves it.
        UserManager.getInstance().setCountry("DE");
        UserManager.getInstance().setRatesName("DE");
        // The user is saved to the server before the rates screen asks for rates for "DE".
        Task<?> saved = UserManager.getInstance().updateRemoteUser(context);
        SignedInDriver.await(saved::isCompleted);
    }

    @After
    public void signOut() {
        driver.close();
    }

    @Test
    public void ratesMessageLinkOpensTheDashboardsRatesPage() throws Exception {
        SettingsFragment settings = Routes.settings();
        // The rates screen is opened by the settings screen's driveItem, as a user would open it.
        MileageRatesActivity screen = Routes.open(settings, AccountSettingsBinding2.bind(settings.requireView()).driveItem, MileageRatesActivity.class);
        TextView message = screen.findViewById(R.id.messageText);
        // The message is filled in asynchronously, so the test waits for a link to be in it.
        SignedInDriver.await(() -> links(message).length > 0);

        links(message)[0].onClick(message);
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals("appweb://rates", link.getDataString());
        // The handler is resolved through the package manager with MATCH_DEFAULT_ONLY, so the
        // manifest must route the link to DashboardLinkActivity.
        ResolveInfo handler = context.getPackageManager().resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY);
        assertEquals(DashboardLinkActivity.class.getName(), handler.activityInfo.name);

        DashboardLinkActivity router = Robolectric.buildActivity(DashboardLinkActivity.class, link).setup().get();
        Intent page = shadowOf(router).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("rates", page.getStringExtra("EXTRA_MILEIQ_PATH"));
        // The router finishes after starting the page, so it does not stay on the back stack.
        assertTrue(router.isFinishing());
    }

    private static ClickableSpan[] links(TextView view) {
        CharSequence text = view.getText();
        // Plain, unspanned text gives an empty array, so the await keeps waiting instead of
        // failing.
        return text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class) : new ClickableSpan[0];
    }
}
