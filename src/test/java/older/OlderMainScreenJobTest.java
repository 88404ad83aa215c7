package older;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyronia.mileiq.MIQApplication;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.LocationPermissionBlockedActivity;
import com.cyronia.mileiq.activities.MainActivity;
import com.cyronia.mileiq.fragments.DrivesFragment;
import com.cyronia.mileiq.service.facility.PreferenceStore;
import com.squareup.picasso.PicassoProvider;

import app.analytics2.SettingsManager;
import app.analytics2.UserManager;
import com.cyronia.mileiq.service.api.types.User;
import com.cyronia.mileiq.torrorio.util.GsonProvider;
import bolts.Task;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testutil.SignedInDriver;
import testutil.ServerDrivesKt;

/**
 * The older main screen: once location is granted, the blocked-permission screen routes to it, and its drive
 * list shows the month's drives from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MIQApplication.class)
public class OlderMainScreenJobTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private SignedInDriver driver;

    @Before
    public void signIn() throws Exception {
        driver = new SignedInDriver(context);
        // The user's record as the server holds it (sign-up date, plan), as sign-in stores it.
        User user = GsonProvider.getGson().fromJson(driver.server.objects("User").get(0), User.class);
        UserManager.getInstance().setUserAndDevice(context, user, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        // The early upgrade offer was seen already (as its screen records), so no upgrade comes first.
        PreferenceStore.putBoolean(context, "PREFS_EARLY_UPGRADE_SHOWN", true, true);
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Sign-in fetches the server's settings.
        Task<?> settings = SettingsManager.getInstance().fetchSettings(context, true, true);
        SignedInDriver.await(settings::isCompleted);
    }

    @After
    public void signOut() {
        SettingsManager.reset(context);
        driver.close();
    }

    private MainActivity openMainScreen() {
        LocationPermissionBlockedActivity blocked = Robolectric.buildActivity(LocationPermissionBlockedActivity.class).setup().get();
        Intent main = shadowOf(blocked).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    @Test
    public void listShowsTheMonthsDriveFromTheServer() throws Exception {
        long now = System.currentTimeMillis();
        driver.server.addDrive(SignedInDriver.EMAIL, ServerDrivesKt.serverDrive("drive-1", now - 1_200_000, now - 600_000, 7.5));
        MainActivity activity = openMainScreen();
        DrivesFragment fragment = (DrivesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        assertNotNull(fragment);
        RecyclerView list = fragment.requireView().findViewById(R.id.main_list);
        SignedInDriver.await(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 20000);
            return textOf(list).contains("Office");
        });
        assertTrue(textOf(list), textOf(list).contains("Office"));
    }

    private static String textOf(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
