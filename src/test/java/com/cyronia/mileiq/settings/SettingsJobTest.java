/*
 * Runs settings screens under Robolectric as a signed-in user. Each test checks what a change does
 * to the stub server, to the detection state in DriveSyncManager, to the stored auto-resume time
 * and to the alarm. signIn gives every test location permissions, an exemption from battery
 * optimisation and a bound DriveService; signOut clears the ServiceHolder before closing the
 * driver. Screens are built with Robolectric or reached through Routes, their preferences are
 * clicked, and each asynchronous result is awaited through SignedInDriver.await before it is
 * asserted.
 */
package com.cyronia.mileiq.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ScrollView;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.Preference;

import androidx.fragment.app.Fragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.cyronia.mileiq.MIQApplication;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.DeviceSettingsCheckActivity;
import com.cyronia.mileiq.activities.NotificationsActivity;
import com.cyronia.mileiq.activities.PauseActivity;
import com.google.gson.JsonPrimitive;
import app.analytics2.SettingsManager;
import bolts.Task;
import com.cyronia.mileiq.service.receivers.AutoResumeAlarmReceiver;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import app.analytics2.UserManager;
import app.prefs.PreferenceStore;
import app.service.ServiceHolder;
import com.cyronia.mileiq.torrorio.service.DriveService;
import app.trip.prefs.DriveSyncManager;
import preferences.SettingsFragment;
import stubserver.StubServer;
import testutil.SignedInDriver;
import things.Routes;

/**
 * The settings jobs as a signed-in user does them: the name changed on its screen and saved on
 * the server; drive detection turned off (pausing until the next morning, resumed by the alarm)
 * and on again from the drive detection screen; the settings screen scrolls to its last row and
 * its drive detection row opens the drive detection settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MIQApplication.class)
public class SettingsJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SignedInDriver driver;
    private StubServer server;

    @Before
    public void signIn() throws Exception {
        driver = new SignedInDriver(app);
        server = driver.server;
        // What the system gives detection: location, no battery optimisation, the bound service.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // The device check test later sets this back to false, so that its check has something to
        // report.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // Creates a real DriveService and registers its binder, so a bindService call for that
        // component is handed this service's binder.
        IBinder binder = Robolectric.buildService(DriveService.class).create().get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DriveService.class), binder);
    }

    @After
    public void signOut() {
        // ServiceHolder.INSTANCE is one shared object; clearing its service keeps a later test
        // from seeing this test's DriveService.
        ServiceHolder.INSTANCE.setService(null);
        driver.close();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        SignedInDriver.await(condition);
    }

    private JsonObject serverUser() {
        // Picks the server's User object whose objectId is the signed-in user's id; get() throws
        // NoSuchElementException if the server has no such user.
        return server.objects("User").stream().filter(u -> driver.userId.equals(u.get("objectId").getAsString())).findFirst().get();
    }

    @Test
    public void changedNameIsSavedOnTheServer() throws Exception {
        UserNameActivity screen = Robolectric.buildActivity(UserNameActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_first_name)).setText("Ada");
        ((EditText) screen.findViewById(R.id.edt_last_name)).setText("Lovelace");
        screen.findViewById(R.id.img_save_changes).performClick();

        // The wait ends when the local user's first name has changed; the server copy is read only
        // after that.
        await(() -> "Ada".equals(UserManager.getInstance().getFirstName()));
        assertEquals("Ada", serverUser().get("firstName").getAsString());
        assertEquals("Lovelace", serverUser().get("lastName").getAsString());
        assertEquals("Ada", UserManager.getInstance().getFirstName());
    }

    private PreferenceFragmentCompat driveDetectionSettings(PauseActivity screen) {
        // The drive detection preferences sit in a child fragment. First the host is found, with
        // its class's simple name as tag, then the child inside it by a fixed tag. The cast gives
        // null if the child is missing, so callers fail on their first use of it.
        Fragment host = screen.getSupportFragmentManager().findFragmentByTag(DriveSettingsHostFragment.class.getSimpleName());
        assertNotNull(host);
        return (PreferenceFragmentCompat) host.getChildFragmentManager()
                .findFragmentByTag("MILE_IQ_DRIVE_SETTINGS_HOSTED_CHILD_FRAGMENT");
    }

    @Test
    public void detectionTurnedOffPausesUntilMorningResumesByAlarmAndTurnsOnAgain() throws Exception {
        // Allows exact alarms in the shadow AlarmManager before the pause schedules its resume
        // alarm.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        DriveSyncManager detection = DriveSyncManager.getInstance();
        detection.setSyncEnabled(app, true);
        await(() -> detection.isTracking(app));

        PauseActivity screen = Robolectric.buildActivity(PauseActivity.class).setup().get();
        PreferenceFragmentCompat settings = driveDetectionSettings(screen);
        SwitchPreference onOff = settings.findPreference("prefs_drive_detection_on_off_setting");
        CheckBoxPreference autoResume = settings.findPreference("prefs_drive_detection_automatically_resume");
        assertTrue(onOff.isChecked());
        // Before any pause the auto-resume choice is hidden; once detection is off it shows,
        // checked.
        assertFalse(autoResume.isVisible());

        onOff.performClick();
        await(() -> !detection.isTracking(app));
        assertFalse(detection.isTracking(app));
        assertTrue(autoResume.isVisible() && autoResume.isChecked());
        // The expected resume time is the next calendar day at 07:00:00.000 in the default time
        // zone. Worked: run at 15:30 on the 31st of a month, add(DATE, 1) rolls to the 1st of the
        // next month and the fields set the time to 07:00. The stored value must equal that
        // instant exactly.
        Calendar morning = Calendar.getInstance();
        morning.add(Calendar.DATE, 1);
        morning.set(Calendar.HOUR_OF_DAY, 7);
        morning.set(Calendar.MINUTE, 0);
        morning.set(Calendar.SECOND, 0);
        morning.set(Calendar.MILLISECOND, 0);
        long resumeAt = PreferenceStore.getLong(app, "PREF_AUTO_RESUME_DETECTION_TIME", 0);
        assertEquals(morning.getTimeInMillis(), resumeAt);
        // The next alarm in the shadow AlarmManager must fire at the stored time.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(resumeAt, alarm.getTriggerAtMs());

        // The alarm resumes detection and clears the stored time; the screen follows.
        new AutoResumeAlarmReceiver().onReceive(app, null);
        // onReceive is called directly with a null intent in place of the alarm firing; the wait
        // ends once tracking is back.
        await(() -> detection.isTracking(app));
        assertEquals(0, PreferenceStore.getLong(app, "PREF_AUTO_RESUME_DETECTION_TIME", 0));
        assertTrue(onOff.isChecked());

        // Off and on by hand: on again cancels the pending resume.
        onOff.performClick();
        await(() -> !detection.isTracking(app));
        onOff.performClick();
        await(() -> detection.isTracking(app));
        assertTrue(detection.isTracking(app));
        // Zero is both getLong's default and the cleared value, so a removed key passes here too.
        assertEquals(0, PreferenceStore.getLong(app, "PREF_AUTO_RESUME_DETECTION_TIME", 0));
        assertFalse(autoResume.isVisible());
    }

    @Test
    public void resumeTimePassedWhileTheDeviceWasOffResumesAtBoot() throws Exception {
        DriveSyncManager detection = DriveSyncManager.getInstance();
        detection.setSyncEnabled(app, false);
        await(() -> !detection.isTracking(app));
        // A resume time 60,000 ms in the past stands for one that passed while the device was off.
        PreferenceStore.putLong(app, "PREF_AUTO_RESUME_DETECTION_TIME", System.currentTimeMillis() - 60_000);

        // reschedule finds the time already past; the test expects it to resume detection and
        // clear the stored time.
        AutoResumeAlarmReceiver.reschedule(app);
        await(() -> detection.isTracking(app));
        assertTrue(detection.isTracking(app));
        assertEquals(0, PreferenceStore.getLong(app, "PREF_AUTO_RESUME_DETECTION_TIME", 0));
    }

    @Test
    public void deviceSettingsCheckOpensFromDriveDetectionSettingsAndShowsTheChecks() throws Exception {
        // Both settings are put on the stub server before the fetch, so the settings the screens
        // below read carry them.
        server.setSetting("showInAppTroubleShooting", new JsonPrimitive(1));
        server.setSetting("commonRoutesEnabled", new JsonPrimitive(1));
        Task<?> settingsLoaded = SettingsManager.getInstance().fetchSettings(app, true, true);
        // isCompleted ends the wait once the Bolts task is done, whether it succeeded, failed or
        // was cancelled.
        await(settingsLoaded::isCompleted);

        // The settings screen laid out on the phone-sized window: every section title stands above
        // its own rows and below the previous section's, all inside scrollView.
        SettingsFragment settingsScreen = Routes.settings();
        View root = settingsScreen.requireView();
        DisplayMetrics window = app.getResources().getDisplayMetrics();
        // Measuring the root EXACTLY at the display's width and height fixes scrollView's height,
        // which the scroll checks below compare against.
        root.measure(View.MeasureSpec.makeMeasureSpec(window.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, window.widthPixels, window.heightPixels);
        ScrollView scrollView = root.findViewById(R.id.scrollView);
        assertEquals(View.VISIBLE, root.findViewById(R.id.frequentDrivesView).getVisibility());
        // Each inner array is one section: its title id first, then the rows that belong under
        // that title.
        int[][] sections = {
                {R.id.accountSettingsSectionTitle, R.id.signedInView, R.id.subscriptionView, R.id.vehiclesView, R.id.useMetricUnitsView},
                {R.id.personalizationSectionTitle, R.id.torroRioView, R.id.workHoursView, R.id.mileageRatesView, R.id.alveToView, R.id.customPurposesView},
                {R.id.frequentDrivesSectionTitle, R.id.frequentDrivesView},
                {R.id.otherSettingsSectionTitle, R.id.emailCommunicationsView, R.id.pushNotificationsView, R.id.sharedView, R.id.versionView}};
        // Tracks the bottom of the lowest visible row seen so far; since it starts at 0, the first
        // title only has to sit at or below the content's top.
        int previousRowsBottom = 0;
        for (int[] section : sections) {
            Rect title = boundsIn(scrollView, root.findViewById(section[0]));
            assertTrue("section title below the previous section's rows", title.top >= previousRowsBottom);
            for (int i = 1; i < section.length; i++) {
                View row = root.findViewById(section[i]);
                // Rows hidden with GONE have no bounds to compare and are skipped. A section whose
                // rows are all GONE leaves previousRowsBottom unchanged for the next title.
                if (row.getVisibility() == View.GONE) continue;
                Rect bounds = boundsIn(scrollView, row);
                assertTrue("section title above its rows", title.bottom <= bounds.top);
                // Worked: if the first section's lowest row ends at 900, the next title must start
                // at 900 or further down. If that title ends at 980, each of its visible rows must
                // start at 980 or below.
                previousRowsBottom = Math.max(previousRowsBottom, bounds.bottom);
            }
        }
        // The last row lies below the window until scrollView scrolls to it.
        View lastRow = root.findViewById(R.id.versionView);
        // boundsIn gives content coordinates, which scrolling does not move, so this Rect stays
        // valid after the scroll. The visible window in those coordinates runs from scrollY to
        // scrollY plus the height.
        Rect last = boundsIn(scrollView, lastRow);
        assertTrue("last row below the window", last.top >= scrollView.getScrollY() + scrollView.getHeight());
        // Passing true forbids an animated or delayed scroll, so scrollY has changed by the next
        // assertion. Worked: with a height of 1920 and the row at 3000 to 3200, a scrollY of 2500
        // puts it inside 2500 to 4420.
        lastRow.requestRectangleOnScreen(new Rect(0, 0, lastRow.getWidth(), lastRow.getHeight()), true);
        assertTrue("last row scrolled into the window",
                last.top >= scrollView.getScrollY() && last.bottom <= scrollView.getScrollY() + scrollView.getHeight());

        PauseActivity screen = Routes.open(settingsScreen, root.findViewById(R.id.torroRioView), PauseActivity.class);
        Preference check = driveDetectionSettings(screen).findPreference("prefs_check_device_settings");
        assertTrue(check.isVisible());
        check.performClick();
        // getNextStartedActivity returns the intent the click started, and that intent is used
        // below to build the check screen.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeviceSettingsCheckActivity.class.getName(), next.getComponent().getClassName());

        // Battery optimisation is on and the device has its screen, so the first step is battery optimisation.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), false);
        // Registers the settings activity with a filter for
        // ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS in the default category, which an implicit
        // startActivity needs. This lets the package manager resolve that intent here.
        ComponentName highPower = new ComponentName("com.android.settings", "com.android.settings.Settings$HighPowerApplicationsActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(highPower);
        IntentFilter filter = new IntentFilter(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(highPower, filter);
        DeviceSettingsCheckActivity checks = Robolectric.buildActivity(DeviceSettingsCheckActivity.class, next).setup().get();
        // Runs what the check screen posted to the main looper, so its labels are filled before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView progress = checks.findViewById(R.id.check_num_label);
        TextView name = checks.findViewById(R.id.check_name_label);
        assertTrue(progress.getText().length() > 0);
        assertTrue(name.getText().length() > 0);
        // Its button opens the setting: the request to exempt the app from battery optimisation.
        checks.findViewById(R.id.check_action_btn).performClick();
        Intent opened = shadowOf(checks).getNextStartedActivity();
        // Comparing the action, or null when nothing started, makes a missing start fail on the
        // assertion rather than throw.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, opened == null ? null : opened.getAction());
    }

    /** The view's bounds in scrollView's content, the view being inside scrollView. */
    private static Rect boundsIn(ScrollView scrollView, View view) {
        View inside = view;
        // Walks up the parents until it reaches the one whose parent is scrollView. A parent that
        // is not a View ends the walk with null, which the assertion reports with the view's
        // resource name.
        while (inside != null && inside.getParent() != scrollView) {
            inside = inside.getParent() instanceof View ? (View) inside.getParent() : null;
        }
        assertNotNull("inside scrollView: " + view.getResources().getResourceEntryName(view.getId()), inside);
        Rect bounds = new Rect(0, 0, view.getWidth(), view.getHeight());
        // Starts from the view's own size at 0,0 and shifts it by each ancestor's position up to
        // scrollView, giving the view's place in scrollView's content.
        scrollView.offsetDescendantRectToMyCoords(view, bounds);
        return bounds;
    }

    @Test
    public void weeklySummaryTurnedOnInNotificationSettingsIsSavedOnTheServer() throws Exception {
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class,
                NotificationsActivity.getStartIntent(app)).setup().get();
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) screen.getSupportFragmentManager()
                .findFragmentByTag(NotificationsActivity.NotificationsFragment.class.getSimpleName());
        SwitchPreference weekly = settings.findPreference("prefs_notifications_weekly");
        assertFalse(weekly.isChecked());

        weekly.performClick();
        // has() comes first because get() returns null for a missing key, and getAsBoolean on null
        // would throw.
        await(() -> serverUser().has("sendWeekly") && serverUser().get("sendWeekly").getAsBoolean());
        assertTrue(weekly.isChecked());
        assertTrue(serverUser().get("sendWeekly").getAsBoolean());
    }
}
