/*
 * signIn stores the server's User record in UserManager, then turns on showAllDrivesAndroid on the
 * server and waits for a forced settings fetch. The test opens the all-drives deep link through
 * LaunchActivity and builds MainDriveListActivity from the intent the launcher forwards. It then
 * waits for AllDrivesFragment, whose view is a ReactRootView, and checks the component name and
 * launch props. Last, it sends an HTTP GET through the host's NetworkingModule and checks that the
 * answer holds a newly added drive.
 */
package misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.cyronia.mileiq.MIQApplication;
import com.cyronia.mileiq.activities.LaunchActivity;
import com.cyronia.mileiq.drivelist.MainDriveListActivity;
import com.cyronia.mileiq.react.modules.NetworkingModule;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import alldrives.AllDrivesFragment;
import app.analytics2.SettingsManager;
import app.analytics2.UserManager;
import com.cyronia.mileiq.service.api.types.User;
import com.cyronia.mileiq.torrorio.util.GsonProvider;
import bolts.Task;
import com.google.gson.JsonPrimitive;
import testutil.SignedInDriver;

/**
 * The all-drives link (shown to this version by the server's settings) opens the main screen's all-drives page, which starts the bundle's
 * "ReactAllDrives" component on the React host with the server's addresses and the user's plan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MIQApplication.class)
public class AllDrivesJobTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private SignedInDriver driver;

    @Before
    public void signIn() throws Exception {
        driver = new SignedInDriver(context);
        // The user's record as the server holds it (units, plan), as sign-in stores it.
        User user = GsonProvider.getGson().fromJson(driver.server.objects("User").get(0), User.class);
        UserManager.getInstance().setUserAndDevice(context, user, null);
        // The server shows the all-drives page to this app version; sign-in fetches the settings.
        driver.server.setSetting("showAllDrivesAndroid", new JsonPrimitive(1));
        Task<?> settings = SettingsManager.getInstance().fetchSettings(context, true, true);
        SignedInDriver.await(settings::isCompleted);
    }

    @After
    public void signOut() {
        driver.close();
    }

    @Test
    public void allDrivesLinkHandsTheServersAddressesAndPlanToTheReactHost() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mileiq://alldrives"));
        // The launcher gets the link and forwards an intent; that intent opens the main activity
        // on the all-drives page.
        Intent main = shadowOf(Robolectric.buildActivity(LaunchActivity.class, link).setup().get()).getNextStartedActivity();
        MainDriveListActivity activity = Robolectric.buildActivity(MainDriveListActivity.class, main).setup().get();
        // The view is awaited too, since the React root view is read straight after.
        SignedInDriver.await(() -> allDrives(activity) != null && allDrives(activity).getView() != null);

        ReactRootView root = (ReactRootView) allDrives(activity).requireView();
        assertEquals("ReactAllDrives", root.getJSModuleName());
        Bundle props = root.getAppProperties();
        // A trailing slash is stripped from the server URL, so each expected address is that base
        // plus one fixed suffix; the base URL, for example, is the stripped URL plus "/1/".
        String server = driver.server.url().replaceAll("/$", "");
        assertEquals(server + "/1/", props.getString("miqBaseUrl"));
        assertEquals(server, props.getString("dashboardUrl"));
        assertEquals(server + "/client/profile/", props.getString("miqBigDataUrl"));
        assertEquals(driver.userId, props.getString("userId"));
        // Not premium and not metric follow from the user record stored in signIn.
        assertEquals(0, props.getInt("isPremium"));
        assertFalse(props.getBoolean("useMetric"));

        // The bundle reads the user's drives through the host's networking module, signed in.
        String drive = driver.server.addDrive(SignedInDriver.EMAIL, new JsonObject());
        NetworkingModule net = (NetworkingModule) root.getReactInstanceManager().getNativeModule(NetworkingModule.MODULE_NAME);
        AtomicReference<Object> answer = new AtomicReference<>();
        // The promise keeps either the resolved value or the rejection's throwable; after a
        // rejection the cast below fails with ClassCastException.
        net.httpGet(props.getString("miqBaseUrl") + "classes/Drive", null, new Promise() {
            @Override
            public void resolve(Object value) {
                answer.set(value);
            }

            @Override
            public void reject(String message, Throwable throwable) {
                answer.set(throwable);
            }
        });
        SignedInDriver.await(() -> answer.get() != null);
        String body = ((WritableMap) answer.get()).getString("response");
        assertTrue(body, body.contains(drive));
    }

    /**
     * Returns the first AllDrivesFragment among the activity's fragments, or null if none is added
     * yet.
     */
    private static Fragment allDrives(MainDriveListActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AllDrivesFragment) {
                return f;
            }
        }
        return null;
    }
}
