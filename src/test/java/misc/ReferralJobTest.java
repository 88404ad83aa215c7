/*
 * Robolectric tests of the refer-a-friend screen and the drive list's refer-a-friend panel, driven
 * by settings placed on the fake server. Settings take effect only after fetchSettings() has
 * pulled them into SettingsManager, so every change is followed by a fetch, as both the setup and
 * the screen-closing test do. The teardown resets SettingsManager before closing the driver, so a
 * later test cannot see settings fetched here. The screen test reads the offer texts from the
 * views, the clipboard for the link and the next started intent for the SMS draft.
 */
package misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyronia.mileiq.MIQApplication;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.MainActivity;
import com.cyronia.mileiq.activities.ReferralActivity;
import com.cyronia.mileiq.fragments.DriveClassifiedFragment;
import com.cyronia.mileiq.fragments.DrivesFragment;
import com.cyronia.mileiq.service.managers.ManagerRegistry;
import com.cyronia.mileiq.service.api.types.User;
import com.cyronia.mileiq.torrorio.util.GsonProvider;
import com.google.gson.JsonObject;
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

import app.analytics2.SettingsManager;
import app.analytics2.UserManager;
import bolts.Task;
import java.time.Duration;
import java.util.Calendar;
import testutil.ServerDrivesKt;
import testutil.SignedInDriver;

/**
 * Refer a friend: the screen shows the referral offer the server's settings hold for the user;
 * tapping the link copies the user's referral link, and the text invite drafts an SMS with the
 * server's invitation. Without an offer the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MIQApplication.class)
public class ReferralJobTest {
    private static final String LINK = "https://refer.example/r/ann42";
    /**
     * The SMS body embeds LINK, and the assertions compare whole strings, so both constants must
     * match what the screen produces exactly.
     */
    private static final String SMS = "Try the mileage log, a free month for you: " + LINK;

    private final Context context = RuntimeEnvironment.getApplication();
    private SignedInDriver driver;

    @Before
    public void signIn() throws Exception {
        driver = new SignedInDriver(context);
        // The server offers this user referrals; sign-in fetches the settings.
        driver.server.setSetting("referralEnabled", new JsonPrimitive(1));
        driver.server.setSetting("referralLink", new JsonPrimitive(LINK));
        driver.server.setSetting("referralHeaderText", new JsonPrimitive("Give a month, get a month"));
        driver.server.setSetting("referralDescriptionText", new JsonPrimitive("Each friend who joins earns you a free month."));
        driver.server.setSetting("referralSmsText", new JsonPrimitive(SMS));
        driver.server.setSetting("referralVariation", new JsonPrimitive("B"));
        // The fetch comes after every setSetting; a setting set later would not be seen until
        // another fetch.
        fetchSettings();
    }

    @After
    public void signOut() {
        SettingsManager.reset(context);
        driver.close();
    }

    @Test
    public void referralScreenCopiesTheUsersLinkAndDraftsTheInvitation() throws Exception {
        // setup() drives the activity through resume, so a screen that decided to close would
        // already be finishing here.
        ReferralActivity activity = Robolectric.buildActivity(ReferralActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals("Give a month, get a month", ((TextView) activity.findViewById(R.id.referral_screen_header)).getText().toString());
        assertEquals("Each friend who joins earns you a free month.", ((TextView) activity.findViewById(R.id.referral_screen_description)).getText().toString());

        activity.findViewById(R.id.referral_link_text).performClick();
        ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
        // The copied link is read from the first item of the primary clip.
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The text invite is a composite view; the click goes to its btn_background child, which
        // carries the listener.
        activity.findViewById(R.id.referral_text_invite).findViewById(R.id.btn_background).performClick();
        // Robolectric records the started intent instead of launching it, so the SMS draft can be
        // inspected directly.
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // The "sms:" URI has no recipient; the invitation travels only in the sms_body extra.
        assertEquals("sms:", sms.getDataString());
        assertEquals(SMS, sms.getStringExtra("sms_body"));
    }

    @Test
    public void withoutAReferralOfferTheScreenCloses() throws Exception {
        // Turning the offer off needs a second fetch, since the setup has already cached the
        // enabled settings.
        driver.server.setSetting("referralEnabled", new JsonPrimitive(0));
        fetchSettings();
        // The fragment closes its host while the screen starts; the platform then never resumes it.
        ReferralActivity activity = Robolectric.buildActivity(ReferralActivity.class).create().start().get();
        assertTrue(activity.isFinishing());
    }

    /**
     * A month with every drive classified offers refer-a-friend on the drive list's month card; once
     * shown, the panel waits three days before it shows again.
     */
    @Test
    public void referFriendPanelOnTheClassifiedMonthWaitsBeforeShowingAgain() throws Exception {
        long now = System.currentTimeMillis();
        // Start and end are taken relative to now, ten minutes apart, so the drive falls in the
        // month being shown.
        JsonObject drive = ServerDrivesKt.serverDrive("drive-1", now - 1_200_000, now - 600_000, 7.5);
        drive.addProperty("state", 1);
        drive.addProperty("category", 2);
        driver.server.addDrive(SignedInDriver.EMAIL, drive);
        driver.server.setSetting("referFriendEnabled", new JsonPrimitive(1));
        fetchSettings();
        // The user's record as the server holds it (sign-up date, plan), as sign-in stores it.
        UserManager.getInstance().setUserAndDevice(context, GsonProvider.getGson().fromJson(driver.server.objects("User").get(0), User.class), null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Calendar today = Calendar.getInstance();
        // The list's month card needs the current month's stats, so the test polls until
        // ManagerRegistry has computed them.
        SignedInDriver.await(() -> ManagerRegistry.getMonthStats(today.get(Calendar.MONTH), today.get(Calendar.YEAR)) != null);
        DrivesFragment list = (DrivesFragment) main.get().getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        // commitNow() adds the fragment synchronously, so the panel lookup that follows already
        // sees its effect.
        list.getChildFragmentManager().beginTransaction().add(R.id.main_container, new DriveClassifiedFragment()).commitNow();
        View panel = list.requireView().findViewById(R.id.classified_all_refer_friend_text_container);
        // idleFor moves the main looper's clock three seconds ahead and runs the delayed work
        // posted within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Pausing and resuming shows the screen again well within three days, so the panel must
        // stay hidden this time.
        main.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, panel.getVisibility());
        main.pause().stop().destroy();
    }

    private void fetchSettings() throws InterruptedException {
        // The returned bolts Task counts as completed on success, failure or cancellation, so the
        // wait ends even when the fetch fails.
        Task<?> settings = SettingsManager.getInstance().fetchSettings(context, true, true);
        SignedInDriver.await(settings::isCompleted);
    }
}
