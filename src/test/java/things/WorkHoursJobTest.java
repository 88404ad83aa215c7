/*
 * Saves the default week from the work hours screen, then uploads a trip the way the phone does
 * and reads back the Drive the driver's server made from it. uploadTrip builds the trip JSON with
 * point and date, which give the GeoPoint and Date shapes, and posts it with the session token.
 */
package things;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.cyronia.mileiq.MIQApplication;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.MultipleWorkHoursActivity;
import com.cyronia.mileiq.service.ServerConfig;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.ui.binding.AccountSettingsBinding2;
import preferences.SettingsFragment;
import testutil.SignedInDriver;

/**
 * Work hours set on their screen (from the settings screen) are saved on the server when the user
 * leaves it, and a drive that starts inside them is then classified automatically (business,
 * marked syleDor) when its trip is uploaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MIQApplication.class)
public class WorkHoursJobTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private SignedInDriver driver;

    @Before
    public void signIn() throws Exception {
        driver = new SignedInDriver(context);
    }

    @After
    public void signOut() {
        driver.close();
    }

    /** A trip as the phone uploads it, starting at the given UTC time. */
    private void uploadTrip(long start) throws Exception {
        JsonObject trip = new JsonObject();
        trip.add("departureLoc", point(40.0, -75.0));
        trip.add("arrivalLoc", point(40.1, -75.1));
        trip.add("departureTimestamp", date(start));
        // The trip ends 20 minutes later: 20 × 60,000 ms = 1,200,000 ms after the start.
        trip.add("timestamp", date(start + 20 * 60_000));
        trip.addProperty("requestToken", "trip-1");
        Request request = new Request.Builder()
                .url(ServerConfig.getLocationUrl() + "/1/classes/TransitData")
                .header("X-MileIQ-Session-Token", driver.token)
                .post(RequestBody.create(trip.toString(), MediaType.get("application/json")))
                .build();
        // execute() blocks until the server answers, so the Drive can be read right after without
        // waiting; closing the response frees its connection.
        new OkHttpClient().newCall(request).execute().close();
    }

    private static JsonObject point(double lat, double lng) {
        JsonObject p = new JsonObject();
        p.addProperty("__type", "GeoPoint");
        p.addProperty("latitude", lat);
        p.addProperty("longitude", lng);
        return p;
    }

    private static JsonObject date(long millis) {
        JsonObject d = new JsonObject();
        d.addProperty("__type", "Date");
        // ISO8601Utils writes the instant in UTC with milliseconds, so a whole second ends in
        // .000Z.
        d.addProperty("iso", com.google.gson.internal.bind.util.ISO8601Utils.format(new java.util.Date(millis), true));
        return d;
    }

    @Test
    public void weekSetOnTheScreenIsSavedAndClassifiesADriveInsideIt() throws Exception {
        SettingsFragment settings = Routes.settings();
        MultipleWorkHoursActivity screen = Routes.open(settings, AccountSettingsBinding2.bind(settings.requireView()).rateItem, MultipleWorkHoursActivity.class);
        RecyclerView week = screen.findViewById(R.id.workhour_recyclerview);
        // Seven rows, one per day, mark the week as loaded before the screen is left.
        SignedInDriver.await(() -> week.getAdapter() != null && week.getAdapter().getItemCount() == 7);

        // Leaving the screen is what sends the week, unchanged here, to /1/work-hours.
        screen.onBackPressed();
        SignedInDriver.await(() -> driver.server.lastRequest("/1/work-hours") != null);
        assertNotNull(driver.server.lastRequest("/1/work-hours"));

        Calendar mondayTen = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // A Monday at 10:00 UTC, inside the week saved above; set leaves the milliseconds at the
        // current clock's value, so the start lies within a second after 10:00:00.
        mondayTen.set(2026, Calendar.DECEMBER, 14, 10, 0, 0);
        uploadTrip(mondayTen.getTimeInMillis());

        JsonObject drive = driver.server.objects("Drive").get(0);
        assertEquals(1, drive.get("syleDor").getAsInt());
        assertEquals(2, drive.get("category").getAsInt()); // business
    }
}
