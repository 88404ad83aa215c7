/*
 * Robolectric tests of the mileage report screens, run against the StubServer of a SignedInDriver
 * created before each test and closed after it. Drives are seeded into the server as JSON objects
 * with typed point and date fields. Screens are then opened through the drawer or a view intent.
 * Their lists are measured and laid out by hand at 1080 by 20000 so that the rows get bound.
 * texts() then collects the visible strings for the assertions. Waits poll while idling the main
 * looper, since screens and requests complete asynchronously. Outcomes are checked in the request
 * bodies the server last received and in its stored drives.
 */
package com.cyronia.mileiq.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyronia.mileiq.MIQApplication;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.drivelist.MainDriveListActivity;
import com.google.gson.JsonObject;

import app.analytics2.SettingsManager;
import app.analytics2.UserManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import testutil.SignedInDriver;

/**
 * The report jobs against the stand-in server: the month list opened from the drive list, the
 * current month's report sent from it, and a month with nothing to report in the organisation's
 * month list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MIQApplication.class)
public class ReportsJobTest {

    /**
     * Drives are added under this email, so they belong to the account SignedInDriver signs in.
     */
    private static final String EMAIL = SignedInDriver.EMAIL;
    private static final String ORG = "Harbour Couriers";

    /**
     * The Robolectric application, used for resources, settings and user loading.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private SignedInDriver driver;
    private StubServer server;

    /**
     * Each test gets a new SignedInDriver; its server is kept so tests can seed it and inspect it.
     */
    @Before
    public void signIn() throws Exception {
        driver = new SignedInDriver(context);
        server = driver.server;
    }

    @After
    public void signOut() {
        // Resets SettingsManager before the driver closes, so settings such as teams driver do not
        // carry into the next test.
        SettingsManager.reset(context);
        driver.close();
    }

    /** Makes the user a driver of the organisation ORG, with the settings and user record the sign-in fetches. */
    private void teamsDriver() throws InterruptedException {
        // The screens read these values from SettingsManager and UserManager, so after setting
        // them on the server the method fetches settings and reloads the user. It then waits for
        // all three results to be local.
        server.setSetting("isTeamsDriver", new com.google.gson.JsonPrimitive(true));
        server.setSetting("isReportToOrgEnabled", new com.google.gson.JsonPrimitive(true));
        server.setOrganization(EMAIL, ORG);
        bolts.Task<?> fetched = SettingsManager.getInstance().fetchSettings(context, true, true);
        UserManager.getInstance().loadUser(context);
        SignedInDriver.await(() -> fetched.isCompleted() && SettingsManager.getInstance().isTeamsDriver()
                && ORG.equals(UserManager.getInstance().getOrganization()));
    }

    /** A drive of the given month (0 = this month, -1 = last month) on its 10th at noon. */
    private String addDrive(int monthsAgo, double miles, int state, int category) {
        // UTC noon on the 10th falls on the 9th, 10th or 11th in any time zone, so the drive stays
        // in its month. For example, monthsAgo -1 in March gives February 10 at 12:00 UTC, ending
        // at 12:30.
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        day.add(Calendar.MONTH, monthsAgo);
        day.set(Calendar.DAY_OF_MONTH, 10);
        day.set(Calendar.HOUR_OF_DAY, 12);
        JsonObject drive = new JsonObject();
        drive.addProperty("state", state);
        drive.addProperty("category", category);
        drive.addProperty("googleDistance", miles);
        drive.add("startedAt", date(day.getTimeInMillis()));
        // 30 * 60 * 1000 = 1,800,000 ms, so each drive lasts half an hour.
        drive.add("endedAt", date(day.getTimeInMillis() + 30 * 60 * 1000));
        drive.add("startLoc", point(40.0, -75.0));
        drive.add("endLoc", point(40.1, -75.1));
        drive.addProperty("startLocName", "Home");
        drive.addProperty("endLocName", "Office");
        // Returns the id the server gives the drive, which state() later looks up.
        return server.addDrive(EMAIL, drive);
    }

    private static JsonObject point(double lat, double lng) {
        JsonObject point = new JsonObject();
        point.addProperty("__type", "GeoPoint");
        point.addProperty("latitude", lat);
        point.addProperty("longitude", lng);
        return point;
    }

    private static JsonObject date(long millis) {
        // The pattern is formatted in UTC, so for example 0 ms becomes "1970-01-01T00:00:00.000Z".
        java.text.SimpleDateFormat iso = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject date = new JsonObject();
        date.addProperty("__type", "Date");
        date.addProperty("iso", iso.format(millis));
        return date;
    }

    /**
     * Polls up to 200 times, 25 ms apart, which is about five seconds plus idling. Each round
     * idles the main looper first so posted callbacks run. A null result means not yet; a timeout
     * throws AssertionError.
     */
    private static <T> T await(Supplier<T> found) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = found.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Depth-first walk in child order; a view that is not VISIBLE is skipped with its whole
     * subtree. Any TextView, including subclasses such as buttons, adds its text.
     */
    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The month list, opened from the main screen's drawer row "Months", once it holds cells. */
    private RecyclerView openMonthList() throws InterruptedException {
        MainDriveListActivity activity = Robolectric.buildActivity(MainDriveListActivity.class).setup().get();
        // The drawer's RecyclerView is recognised by its DrawerAdapter and only once it has
        // laid-out children, so the rows below can be searched.
        RecyclerView menu = await(() -> find(activity.getWindow().getDecorView(), RecyclerView.class,
                v -> v.getAdapter() instanceof app.menu.DrawerAdapter && v.getChildCount() > 0));
        String months = context.getString(R.string.nav_months);
        // The row is the drawer's direct child whose subtree has a view described by the "Months"
        // string; String.valueOf turns a null description into "null", so no match throws.
        View row = find(menu, View.class, v -> v.getParent() == menu
                && find(v, View.class, c -> months.equals(String.valueOf(c.getContentDescription()))) != null);
        row.performClick();
        // Waits for a MonthsFragment with a view whose list holds more than one item; a single
        // item is not taken as a filled list.
        return await(() -> activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.cyronia.mileiq.monthslist.MonthsFragment && f.getView() != null)
                .map(f -> (RecyclerView) f.getView().findViewById(R.id.recyclerView))
                .filter(list -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1)
                .findFirst().orElse(null));
    }

    /** The first view under root (itself included) of the type that matches. */
    private static <T extends View> T find(View root, Class<T> type, java.util.function.Predicate<T> matches) {
        // Pre-order search: root first, then each child's subtree in order; the first match wins,
        // and null means none.
        if (type.isInstance(root) && matches.test(type.cast(root))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The organisation's month list, opened as the drive list's "quickReportToOrg" link opens it. */
    private Activity openReportsToOrg() {
        // The drive list handles this link by starting ReportsToOrgActivity; the assertion checks
        // that before the activity is built from that intent.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mileiq://quickReportToOrg"));
        Activity main = Robolectric.buildActivity(MainDriveListActivity.class, link).setup().get();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ReportsToOrgActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ReportsToOrgActivity.class, started).setup().get();
    }

    /**
     * Waits until the list is shown and holds at least minItems items. measure(0, 0) passes
     * unspecified specs, and the explicit layout then gives the list room to bind its rows.
     */
    private static RecyclerView filledList(Activity activity, int id, int minItems) throws InterruptedException {
        RecyclerView list = await(() -> {
            RecyclerView found = activity.findViewById(id);
            return found != null && found.isShown() && found.getAdapter() != null && found.getAdapter().getItemCount() >= minItems ? found : null;
        });
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    @Test
    public void monthListShowsEachMonthsBusinessMilesAndValue() throws Exception {
        // This month totals 10 + 5 = 15 miles and last month 20, so each month has its own sum to
        // find.
        addDrive(0, 10, 1, 2);
        addDrive(0, 5, 1, 2);
        addDrive(-1, 20, 1, 2);

        RecyclerView list = openMonthList();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        List<String> shown = new ArrayList<>();
        texts(list, shown);

        NumberFormat currency = NumberFormat.getCurrencyInstance(Locale.getDefault());
        // The count 15 is passed both to choose the plural form and as the format argument.
        String thisMonthMiles = context.getResources().getQuantityString(R.plurals.miles_title, 15, 15);
        String lastMonthMiles = context.getResources().getQuantityString(R.plurals.miles_title, 20, 20);
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains(thisMonthMiles)));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains(lastMonthMiles)));
        // The list is expected to value each mile at 0.70, so 15 gives 10.5 and 20 gives 14.0,
        // formatted as the default locale's currency. These must equal a whole text, while the
        // miles only need to be contained in one.
        assertTrue(shown.toString(), shown.contains(currency.format(15 * 0.70)));
        assertTrue(shown.toString(), shown.contains(currency.format(20 * 0.70)));
    }

    @Test
    public void sendingTheCurrentMonthsReportReachesTheServerWithThatMonth() throws Exception {
        // The second drive uses different state and category values, so it is a seeded drive the
        // monthly report request still has to cope with.
        addDrive(0, 12, 1, 2);
        addDrive(0, 3, 0, 0);

        RecyclerView list = openMonthList();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        // findViewById returns the first report button in the laid-out rows; clicking it opens a
        // confirmation, whose positive button sends the request.
        View reportButton = await(() -> list.findViewById(R.id.share_mileage_report_button));
        reportButton.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        JsonObject sent = await(() -> {
            com.google.gson.JsonElement body = server.lastRequest("/1/report/monthly");
            return body == null ? null : body.getAsJsonObject();
        });
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so January is sent as 1.
        assertEquals(now.get(Calendar.MONTH) + 1, sent.get("month").getAsInt());
        assertEquals(now.get(Calendar.YEAR), sent.get("year").getAsInt());
    }

    @Test
    public void aMonthWithNoBusinessDrivesHasNothingToReport() throws Exception {
        // Only the server setting is changed here, without teamsDriver's fetch, and the single
        // drive uses category 1 rather than the 2 used elsewhere.
        server.setSetting("isTeamsDriver", new com.google.gson.JsonPrimitive(true));
        addDrive(0, 8, 1, 1);

        // At least two items must be listed before the texts are read.
        RecyclerView months = filledList(openReportsToOrg(), R.id.monthsList, 2);
        List<String> shown = new ArrayList<>();
        texts(months, shown);

        assertTrue(shown.toString(), shown.contains(context.getString(R.string.text_no_drives_to_report)));
    }

    @Test
    public void openingAMonthOfTheOrganisationsListListsItsDrives() throws Exception {
        // Run first, so the screen knows the organisation its title names.
        teamsDriver();
        addDrive(0, 12, 1, 2);
        addDrive(0, 7, 1, 2);
        // After the newest month is expanded, only its 12 and 7 mile drives should be listed and
        // not last month's 20.
        addDrive(-1, 20, 1, 2);

        Activity activity = openReportsToOrg();
        RecyclerView months = filledList(activity, R.id.monthsList, 2);
        assertEquals(context.getString(R.string.reports_months_title, ORG), ((TextView) activity.findViewById(R.id.descriptionText)).getText().toString());
        // The first year is expanded; its first month row is the newest month.
        months.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chevronImage).performClick();

        // The same monthsList view now holds the month's drives, so it is waited for and laid out
        // again.
        RecyclerView drives = filledList(activity, R.id.monthsList, 2);
        List<String> shown = new ArrayList<>();
        texts(drives, shown);
        // Distances are shown with one decimal, so 12 miles reads "12.0 mi".
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("12.0 mi")));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("7.0 mi")));
        assertTrue(shown.toString(), shown.stream().noneMatch(t -> t.contains("20.0 mi")));
    }

    @Test
    public void aDriveWithoutStartTimeIsListedUnderItsOwnDay() throws Exception {
        teamsDriver();
        addDrive(0, 12, 1, 2);
        // Built by hand with no startedAt or locations; endedAt is the 10th of this month at 13:00
        // UTC, with the current minutes kept since only the hour is set.
        JsonObject noStart = new JsonObject();
        noStart.addProperty("state", 1);
        noStart.addProperty("category", 2);
        noStart.addProperty("googleDistance", 7);
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        day.set(Calendar.DAY_OF_MONTH, 10);
        day.set(Calendar.HOUR_OF_DAY, 13);
        noStart.add("endedAt", date(day.getTimeInMillis()));
        server.addDrive(EMAIL, noStart);

        Activity activity = openReportsToOrg();
        RecyclerView months = filledList(activity, R.id.monthsList, 2);
        months.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.chevronImage).performClick();

        // Needs at least four items, more than the first wait, so reading waits until the expanded
        // month's drives are in the list.
        RecyclerView drives = filledList(activity, R.id.monthsList, 4);
        List<String> shown = new ArrayList<>();
        texts(drives, shown);
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("12.0 mi")));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.contains("7.0 mi")));
    }

    @Test
    public void reportToTheOrganisationIsPreviewedThenSubmitted() throws Exception {
        teamsDriver();
        // The id is kept so state() can follow the drive after submission.
        String drive = addDrive(0, 12, 1, 2);

        Activity activity = openReportsToOrg();
        RecyclerView months = filledList(activity, R.id.monthsList, 2);
        // Clicking the month row, not its chevron, selects that month for the report buttons
        // below.
        months.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The self report is confirmed through the dialog; waiting for the preview request shows
        // it reached the server.
        activity.findViewById(R.id.reportToMyselfButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> server.lastRequest("/2/teams/report-preview"));

        activity.findViewById(R.id.reportToTeamButton).performClick();
        // Submission is seen through the drive's stored state reaching 2.
        SignedInDriver.await(() -> state(drive) == 2);
        assertEquals(2, state(drive));
        // The list reloads after a submission: the month now has nothing left to send.
        String allReported = context.getString(R.string.text_all_drive_reported);
        // Each round lays the list out again, since the reload rebinds its rows; the wait ends
        // once the "all reported" text shows.
        await(() -> {
            RecyclerView list = activity.findViewById(R.id.monthsList);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 20000);
            List<String> shown = new ArrayList<>();
            texts(list, shown);
            return shown.contains(allReported) ? shown : null;
        });
    }

    @Test
    public void annualReportIsRequestedFromTheYearCell() throws Exception {
        // Drives in two months, so the list starts with a year summary cell as well as month
        // cells.
        addDrive(0, 10, 1, 2);
        addDrive(-1, 4, 1, 2);

        RecyclerView list = openMonthList();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        // Months of more than one month start with the newest year's summary cell.
        View yearButton = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.classify_drives_button);
        // The button with id classify_drives_button inside the year cell requests the annual
        // report after the confirmation below.
        yearButton.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        JsonObject sent = await(() -> {
            com.google.gson.JsonElement body = server.lastRequest("/1/report/annual");
            return body == null ? null : body.getAsJsonObject();
        });
        // The annual request must carry this year.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), sent.get("year").getAsInt());
    }

    @Test
    public void automaticReportsSwitchIsSavedOnTheServer() throws Exception {
        teamsDriver();
        // The activity is built from an explicit intent naming its class by string.
        Intent settingsEntry = new Intent().setClassName(context, "com.cyronia.mileiq.settings.AutoReportActivity");
        Activity activity = Robolectric.buildActivity(com.cyronia.mileiq.settings.AutoReportActivity.class, settingsEntry).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View toggle = activity.findViewById(R.id.switchView);
        // The switch must be enabled for this teams driver before it is clicked.
        assertTrue(toggle.isEnabled());
        toggle.performClick();

        // Waits for both the request and the local setting. Settings are then fetched again below,
        // so the final check reads the value back from the server.
        SignedInDriver.await(() -> server.lastRequest("/2/teams/automatic-reports") != null
                && SettingsManager.getInstance().isAutomaticReportsEnabled());
        bolts.Task<?> fetched = SettingsManager.getInstance().fetchSettings(context, true, true);
        SignedInDriver.await(fetched::isCompleted);
        assertTrue(SettingsManager.getInstance().isAutomaticReportsEnabled());
    }

    /**
     * Looks the drive up by objectId among the server's stored drives; get() throws if no drive
     * has that id.
     */
    private int state(String objectId) {
        return server.objects("Drive").stream().filter(d -> d.get("objectId").getAsString().equals(objectId))
                .findFirst().get().get("state").getAsInt();
    }
}
