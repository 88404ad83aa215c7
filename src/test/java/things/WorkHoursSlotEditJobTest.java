package things;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyronia.mileiq.MIQApplication;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.MultipleWorkHoursActivity;
import com.cyronia.mileiq.events.WorkHoursUpdatedEvent;
import com.cyronia.mileiq.service.api.types.MultipleWorkHours;
import com.cyronia.mileiq.workhours.MultipleWorkHoursFragment;
import com.cyronia.mileiq.workhours.WorkHoursManager;
import com.google.gson.JsonElement;
import com.squareup.otto.Subscribe;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.analytics2.UserManager;
import app.ui.binding.AccountSettingsBinding2;
import preferences.SettingsFragment;
import testutil.SignedInDriver;

/**
 * On the work hours screen (from the settings screen) the user taps the end, then the start of
 * Monday's 09:00-18:00 shift and picks a time in the time picker each time; the edited shift is
 * what the screen holds and what it saves on the server when the user leaves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MIQApplication.class)
public class WorkHoursSlotEditJobTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private SignedInDriver driver;
    /** Whether the cached week was the one shown when an update of the work hours was announced. */
    private final List<Boolean> shownWeekCachedAtUpdate = new ArrayList<>();
    private MultipleWorkHours shown;

    @Before
    public void signIn() throws Exception {
        clearCachedWorkHours();
        driver = new SignedInDriver(context);
    }

    @After
    public void signOut() throws Exception {
        driver.close();
        clearCachedWorkHours();
    }

    /** The saved week is cached process-wide; the screen would otherwise show another test's week. */
    private static void clearCachedWorkHours() throws Exception {
        java.lang.reflect.Field cache = WorkHoursManager.class.getDeclaredField("cachedWorkHours");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    /** Taps the given time of Monday's shift, sets the picker's dial to hour:minute and presses OK. */
    private static void pick(MultipleWorkHoursActivity screen, RecyclerView week, int timeId, int hour, int minute) throws Exception {
        week.measure(0, 0);
        week.layout(0, 0, 1080, 20000);
        View monday = week.findViewHolderForAdapterPosition(0).itemView;
        monday.findViewById(timeId).performClick();
        SignedInDriver.await(() -> screen.getSupportFragmentManager().findFragmentByTag("TimePickerDialog") != null);
        TimePickerDialog picker = (TimePickerDialog) screen.getSupportFragmentManager().findFragmentByTag("TimePickerDialog");
        assertNotNull("time picker shown", picker);
        View dialog = picker.requireView();
        ((RadialPickerLayout) dialog.findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_time_picker)).setTime(new Timepoint(hour, minute));
        dialog.findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        SignedInDriver.await(() -> screen.getSupportFragmentManager().findFragmentByTag("TimePickerDialog") == null);
    }

    /** Monday's shift as the screen would save it now. */
    private static List<Integer> monday(MultipleWorkHoursActivity screen) {
        MultipleWorkHoursFragment list = (MultipleWorkHoursFragment) screen.getSupportFragmentManager().findFragmentByTag(MultipleWorkHoursFragment.TAG);
        return list.toMultipleWorkHours().getWorkHoursMultiSlot().getShifts().get(0);
    }

    @Test
    public void shiftEndAndStartPickedInThePickerAreSaved() throws Exception {
        SettingsFragment settings = Routes.settings();
        MultipleWorkHoursActivity screen = Routes.open(settings, AccountSettingsBinding2.bind(settings.requireView()).rateItem, MultipleWorkHoursActivity.class);
        RecyclerView week = screen.findViewById(R.id.workhour_recyclerview);
        SignedInDriver.await(() -> week.getAdapter() != null && week.getAdapter().getItemCount() == 7);

        // Monday 09:00-18:00, in seconds from the start of the week
        assertEquals(Arrays.asList(32400, 64800), monday(screen));

        pick(screen, week, R.id.workhour_slot_endtime_text, 20, 0);
        // 09:00-20:00 on Monday, not running into Tuesday
        assertEquals(Arrays.asList(32400, 72000), monday(screen));

        pick(screen, week, R.id.workhour_slot_starttime_text, 8, 0);

        screen.onBackPressed();
        SignedInDriver.await(() -> driver.server.lastRequest("/1/work-hours") != null);
        JsonElement saved = driver.server.lastRequest("/1/work-hours");
        assertNotNull(saved);
        assertEquals("[28800,72000]", saved.getAsJsonObject().getAsJsonObject("work_hours")
                .getAsJsonArray("shifts").get(0).toString());
    }

    @Subscribe
    public void onWorkHoursUpdated(WorkHoursUpdatedEvent event) {
        shownWeekCachedAtUpdate.add(WorkHoursManager.isCurrentHours(shown));
    }

    @Test
    public void theSavedWeekIsCachedWhenItsUpdateIsAnnounced() throws Exception {
        SettingsFragment settings = Routes.settings();
        MultipleWorkHoursActivity screen = Routes.open(settings, AccountSettingsBinding2.bind(settings.requireView()).rateItem, MultipleWorkHoursActivity.class);
        RecyclerView week = screen.findViewById(R.id.workhour_recyclerview);
        SignedInDriver.await(() -> week.getAdapter() != null && week.getAdapter().getItemCount() == 7);
        shown = ((MultipleWorkHoursFragment) screen.getSupportFragmentManager().findFragmentByTag(MultipleWorkHoursFragment.TAG)).toMultipleWorkHours();

        UserManager.getEventBus().register(this);
        try {
            screen.onBackPressed();
            SignedInDriver.await(() -> !shownWeekCachedAtUpdate.isEmpty());
        } finally {
            UserManager.getEventBus().unregister(this);
        }
        assertEquals(Arrays.asList(true), shownWeekCachedAtUpdate);
    }

    @Test
    public void aWeekSavedWithoutShiftsCountsAsCleared() throws Exception {
        // The user removed every shift: the screen saves a week that has none.
        WorkHoursManager.saveWorkHours(context, new MultipleWorkHours());
        SignedInDriver.await(() -> WorkHoursManager.getWorkHours() != null);
        assertTrue(WorkHoursManager.isCleared());
    }
}
