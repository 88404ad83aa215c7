/*
 * Exercises the older MainActivity drive list against the signed-in server. signIn stores the
 * server's user record, grants every location and activity permission and marks the early upgrade
 * offer as seen. Each test then seeds drives or settings on the server and calls openMainScreen,
 * which fetches settings, lets LocationPermissionBlockedActivity route to MainActivity and keeps
 * its controller. The list is read back by flattening every TextView under a view into one string,
 * after a forced layout so the rows exist. signOut tears the screen down before resetting settings
 * and closing the driver.
 */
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

import java.util.Calendar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyronia.mileiq.MIQApplication;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.LocationPermissionBlockedActivity;
import com.cyronia.mileiq.activities.MainActivity;
import com.cyronia.mileiq.activities.ReferralActivity;
import com.cyronia.mileiq.fragments.DriveCardViewHolder;
import com.cyronia.mileiq.fragments.DrivesFragment;
import com.cyronia.mileiq.service.facility.PreferenceStore;
import com.squareup.picasso.PicassoProvider;

import app.analytics2.SettingsManager;
import app.analytics2.UserManager;
import com.cyronia.mileiq.service.api.types.User;
import com.cyronia.mileiq.torrorio.util.GsonProvider;
import app.util.Utilities2;
import bolts.Task;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import testutil.SignedInDriver;
import testutil.ServerDrivesKt;

/**
 * The older main screen: once location is granted, the blocked-permission screen routes to it; its drive list
 * shows the month's drives from the server, warns of a newer app version and offers refer-a-friend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MIQApplication.class)
public class OlderMainScreenJobTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private SignedInDriver driver;
    /**
     * Set by openMainScreen so signOut can finish the screen's lifecycle; still null if a test
     * fails before opening it.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void signIn() throws Exception {
        driver = new SignedInDriver(context);
        // The user's record as the server holds it (sign-up date, plan), as sign-in stores it.
        User user = GsonProvider.getGson().fromJson(driver.server.objects("User").get(0), User.class);
        // Stored with no device, as the driver's constructor does, but from the full server record
        // rather than just an id and email.
        UserManager.getInstance().setUserAndDevice(context, user, null);
        // Granting all of these up front is what lets the blocked-permission screen forward to
        // MainActivity in openMainScreen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACTIVITY_RECOGNITION);
        // The early upgrade offer was seen already (as its screen records), so no upgrade comes first.
        PreferenceStore.putBoolean(context, "PREFS_EARLY_UPGRADE_SHOWN", true, true);
        // Picasso's provider hands the image library its context; the drive list's images need it
        // before they load.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void signOut() {
        // Stopping takes the list off the older screens' static bus.
        if (main != null) {
            main.pause().stop().destroy();
        }
        // Settings are held by a singleton; resetting them keeps one test's server settings, such
        // as a newer version code or refer-a-friend, out of the next test.
        SettingsManager.reset(context);
        driver.close();
    }

    /**
     * Opens the main screen the way the app reaches it once permissions are held: settings first,
     * then the blocked-permission screen's redirect.
     */
    private MainActivity openMainScreen() throws Exception {
        // Sign-in fetches the server's settings.
        Task<?> settings = SettingsManager.getInstance().fetchSettings(context, true, true);
        // isCompleted also holds after a failed fetch, so a broken settings call shows up later,
        // as a missing warning or footer, rather than here.
        SignedInDriver.await(settings::isCompleted);
        LocationPermissionBlockedActivity blocked = Robolectric.buildActivity(LocationPermissionBlockedActivity.class).setup().get();
        Intent main = shadowOf(blocked).getNextStartedActivity();
        // Fails if the permissions granted in signIn did not satisfy the blocked screen.
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The controller is kept, not just the activity, so signOut can drive the rest of the
        // lifecycle.
        this.main = Robolectric.buildActivity(MainActivity.class, main).setup();
        return this.main.get();
    }

    /**
     * The list shows the month's drive from the server on a drive card; the server also names a newer app version,
     * so the newer-version warning card stands above it.
     */
    @Test
    public void listShowsTheServersDriveAndWarnsOfANewerVersion() throws Exception {
        // The drive starts 20 minutes (1,200,000 ms) before now and ends 10 minutes (600,000 ms)
        // before now.
        long now = System.currentTimeMillis();
        driver.server.addDrive(SignedInDriver.EMAIL, ServerDrivesKt.serverDrive("drive-1", now - 1_200_000, now - 600_000, 7.5));
        // One above the installed version code, so the server names a newer app and the list adds
        // its warning card.
        driver.server.setSetting("androidLatestVersionCode", new JsonPrimitive(Utilities2.getVersionCode(context) + 1));
        MainActivity activity = openMainScreen();
        DrivesFragment fragment = (DrivesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        assertNotNull(fragment);
        RecyclerView list = fragment.requireView().findViewById(R.id.main_list);
        String warning = context.getString(R.string.warning_newer_version_title);
        // RecyclerView binds rows only for its laid-out area. Each poll therefore measures the
        // list and lays it out at 1080 by 20000 px, tall enough for every row, before reading its
        // text.
        SignedInDriver.await(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 20000);
            return textOf(list).contains("Office") && textOf(list).contains(warning);
        });
        // The place names must sit on a DriveCardViewHolder row, not just anywhere in the list;
        // card stays true once any child matches.
        boolean card = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            card |= holder instanceof DriveCardViewHolder && textOf(holder.itemView).contains("Home")
                    && textOf(holder.itemView).contains("Office");
        }
        // The flattened list text is the failure message, showing what the list held instead.
        assertTrue(textOf(list), card);
        assertTrue(textOf(list), textOf(list).contains(warning));
    }

    /** Choosing last month (as the month list does) reloads the list with that month's drive. */
    @Test
    public void choosingAnotherMonthShowsItsDrives() throws Exception {
        // One calendar month back from now, with Calendar clamping the day: run on 31 March, it
        // gives the last day of February.
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        long end = last.getTimeInMillis();
        // Ends 10 minutes before that instant, so the drive lies in last month.
        driver.server.addDrive(SignedInDriver.EMAIL, ServerDrivesKt.serverDrive("drive-1", end - 1_200_000, end - 600_000, 7.5));
        MainActivity activity = openMainScreen();
        DrivesFragment fragment = (DrivesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        // The month is passed zero-based, straight from Calendar, with the year of the same
        // instant, so December of the previous year also works.
        fragment.openMonthClassification(last.get(Calendar.MONTH), last.get(Calendar.YEAR), "Last month", false);
        RecyclerView list = fragment.requireView().findViewById(R.id.main_list);
        // Same forced layout as above, since the reload arrives asynchronously.
        SignedInDriver.await(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 20000);
            return textOf(list).contains("Office");
        });
        assertTrue(textOf(list), textOf(list).contains("Office"));
    }

    /** A new user's empty list offers refer-a-friend (when the server does); its footer opens the referral screen. */
    @Test
    public void referFriendFooterOpensReferral() throws Exception {
        // The server switches refer-a-friend on and gives it a title, so the footer has something
        // to show.
        driver.server.setSetting("referFriendEnabled", new JsonPrimitive(1));
        driver.server.setSetting("referFriendTitle", new JsonPrimitive("Give a friend a month"));
        MainActivity activity = openMainScreen();
        DrivesFragment fragment = (DrivesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        // The footer lives in a child fragment of the drives fragment and appears only after
        // loading, so the wait checks both that it exists and that it is visible.
        SignedInDriver.await(() -> footer(fragment) != null && footer(fragment).getVisibility() == View.VISIBLE);
        View footer = footer(fragment);
        assertNotNull(footer);
        assertEquals(View.VISIBLE, footer.getVisibility());
        // Empties the queue of recorded started intents, so the one read after the click can only
        // come from the click.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop what the screen started on its way up
        }
        footer.performClick();
        Intent referral = shadowOf(activity).getNextStartedActivity();
        assertNotNull(referral);
        assertEquals(ReferralActivity.class.getName(), referral.getComponent().getClassName());
    }

    /**
     * Searches each child fragment's view and returns the first footer found, or null when no
     * child has a view that holds one.
     */
    private static View footer(DrivesFragment fragment) {
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (child.getView() != null && child.getView().findViewById(R.id.main_drive_initial_footer) != null) {
                return child.getView().findViewById(R.id.main_drive_initial_footer);
            }
        }
        return null;
    }

    /**
     * Flattens a view tree's text depth-first, each TextView's text followed by '|'; a card
     * reading Home then Office gives Home|Office|.
     */
    private static String textOf(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /**
     * Visits a view before its children, and children in index order.
     */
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
