/*
 * Drives the survey follow-up screen with responses built from parcels. Each test builds a
 * response, opens the screen, acts, and then checks three things. The presented flag is stored
 * locally and sent to the preferences endpoint. The response's flags, read back out of a parcel,
 * match the action. The finished event arrives after exactly 1000 ms of main-looper time. The test
 * object is registered on the event bus around each test so that onSurveyFinished collects events,
 * and UserPreferences' static instance is cleared before and after each test.
 */
package misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cyronia.mileiq.MIQApplication;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.survey.AdditionalFeedbackOption;
import com.cyronia.mileiq.survey.Survey;
import com.cyronia.mileiq.survey.SurveyAdditionalFeedbackActivity;
import com.cyronia.mileiq.survey.SurveyResponse;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.analytics2.UserManager;
import app.analytics2.UserPreferences;
import surveys.SurveyFinishedEvent;
import testutil.SignedInDriver;

/**
 * The drive-quality survey's follow-up screen: the user ticks what went wrong and submits, or skips;
 * either way the user's preferences (kept on the server too) record that the survey was presented,
 * and a second later the end of the survey is announced on the event bus.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MIQApplication.class)
public class SurveyJobTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by onSurveyFinished from the event bus; it stays empty until the delayed announcement
     * runs.
     */
    private final List<SurveyFinishedEvent> finished = new ArrayList<>();
    private SignedInDriver driver;

    @Before
    public void signIn() throws Exception {
        driver = new SignedInDriver(context);
        forgetPreferences();
        // Registering this object lets the bus deliver each SurveyFinishedEvent to
        // onSurveyFinished.
        UserManager.getEventBus().register(this);
    }

    @After
    public void signOut() throws Exception {
        UserManager.getEventBus().unregister(this);
        forgetPreferences();
        driver.close();
    }

    @Subscribe
    public void onSurveyFinished(SurveyFinishedEvent event) {
        finished.add(event);
    }

    @Test
    public void submittedAnswerIsRecordedAndAnnouncedASecondLater() throws Exception {
        SurveyResponse response = response("Wrong route", "Drive split in two", "Missing drive");
        SurveyAdditionalFeedbackActivity activity = open(response);
        RecyclerView options = activity.findViewById(R.id.survey_additional_feedback_options);
        // The branded button is a frame; its inner button takes the taps.
        View submit = activity.findViewById(R.id.survey_feedback_submit).findViewById(R.id.btn_background);
        // Three options give three rows.
        assertEquals(3, options.getChildCount());
        // Disabled while nothing is ticked.
        assertFalse(submit.isEnabled());

        ((CheckBox) options.getChildAt(2).findViewById(R.id.option)).performClick();
        ((CheckBox) options.getChildAt(0).findViewById(R.id.option)).performClick();
        assertTrue(submit.isEnabled());
        submit.performClick();

        assertTrue(activity.isFinishing());
        assertRecorded();
        // state() leaves the parcel just past the survey, at the completed flag.
        Parcel state = state(response);
        assertEquals(1, state.readByte()); // completed
        assertEquals(0, state.readByte()); // not skipped
        assertArrayEquals(new int[] {0, 2}, state.createIntArray());
        assertAnnouncedASecondLater();
    }

    @Test
    public void skippingRecordsTheSurveyAsSkipped() throws Exception {
        SurveyResponse response = response("Wrong route", "Missing drive");
        SurveyAdditionalFeedbackActivity activity = open(response);
        Toolbar toolbar = activity.findViewById(R.id.survey_toolbar);

        // The skip action is the toolbar menu item nav_drawer_option; performIdentifierAction
        // returns true only when that item's action was handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.nav_drawer_option, 0));

        assertTrue(activity.isFinishing());
        assertRecorded();
        Parcel state = state(response);
        assertEquals(1, state.readByte()); // completed
        assertEquals(1, state.readByte()); // skipped
        // Skipping leaves no selection, which is written as a null array.
        assertNull(state.createIntArray());
        assertAnnouncedASecondLater();
    }

    private SurveyAdditionalFeedbackActivity open(SurveyResponse response) throws InterruptedException {
        Intent intent = new Intent(context, SurveyAdditionalFeedbackActivity.class);
        intent.putExtra("EXTRA_SURVEY_RESPONSE", response);
        SurveyAdditionalFeedbackActivity activity = Robolectric.buildActivity(SurveyAdditionalFeedbackActivity.class, intent).setup().get();
        // Options are bound after setup, so the screen is returned only once at least one row
        // exists.
        SignedInDriver.await(() -> ((RecyclerView) activity.findViewById(R.id.survey_additional_feedback_options)).getChildCount() > 0);
        return activity;
    }

    private void assertRecorded() throws InterruptedException {
        // The local store is checked first; then the test waits for the same flag in the last body
        // sent to /1/preferences.
        assertEquals(Boolean.TRUE, UserPreferences.getInstance(context).getBooleanPreference("drive_quality_survey_presented"));
        SignedInDriver.await(() -> driver.server.lastRequest("/1/preferences") != null);
        JsonObject sent = driver.server.lastRequest("/1/preferences").getAsJsonObject();
        assertTrue(sent.toString(), sent.get("drive_quality_survey_presented").getAsBoolean());
    }

    private void assertAnnouncedASecondLater() {
        // Idling 999 ms must not deliver the event and one more millisecond must, so the delay is
        // exactly 1000 ms on the main looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(finished.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, finished.size());
    }

    /** A survey response as the survey card hands it on: rated, not yet completed. */
    private static SurveyResponse response(String... labels) {
        List<AdditionalFeedbackOption> options = new ArrayList<>();
        for (String label : labels) {
            // Each option is built through its own CREATOR from two strings, a label and then its
            // detail.
            Parcel p = Parcel.obtain();
            p.writeString(label);
            p.writeString(label + ", in detail");
            // Rewound so that createFromParcel reads from the start.
            p.setDataPosition(0);
            options.add(AdditionalFeedbackOption.CREATOR.createFromParcel(p));
            p.recycle();
        }
        Parcel p = Parcel.obtain();
        // The writes follow the order in which SurveyResponse.CREATOR reads them; changing the
        // order on either side shifts every later field.
        p.writeParcelable(new FacesSurvey(options), 0);
        p.writeByte((byte) 0); // completed
        p.writeByte((byte) 0); // skipped
        p.writeIntArray(null); // selected options
        p.writeByte((byte) 1); // answered
        p.writeFloat(1f); // score: the sad face
        p.setDataPosition(0);
        SurveyResponse response = SurveyResponse.CREATOR.createFromParcel(p);
        p.recycle();
        return response;
    }

    /** The response as it travels, read up to its flags (completed, skipped, then the selected options). */
    private static Parcel state(SurveyResponse response) {
        Parcel p = Parcel.obtain();
        response.writeToParcel(p, 0);
        p.setDataPosition(0);
        // Reads past the survey so the caller's next read is the completed flag; the class loader
        // lets FacesSurvey's CREATOR be found.
        p.readParcelable(Survey.class.getClassLoader());
        return p;
    }

    /** UserPreferences keeps the first test's application; each test starts with its own. */
    private static void forgetPreferences() throws ReflectiveOperationException {
        // The field is private to UserPreferences, so if it is renamed, getDeclaredField throws
        // NoSuchFieldException.
        java.lang.reflect.Field instance = UserPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The survey the app asked: its follow-up options (the tree holds no concrete survey). */
    public static final class FacesSurvey implements Survey {
        /**
         * Reads back exactly what writeToParcel writes: one typed list of options.
         */
        public static final Parcelable.Creator<FacesSurvey> CREATOR = new Parcelable.Creator<FacesSurvey>() {
            @Override
            public FacesSurvey createFromParcel(Parcel parcel) {
                return new FacesSurvey(parcel.createTypedArrayList(AdditionalFeedbackOption.CREATOR));
            }

            @Override
            public FacesSurvey[] newArray(int size) {
                return new FacesSurvey[size];
            }
        };

        private final List<AdditionalFeedbackOption> options;

        FacesSurvey(List<AdditionalFeedbackOption> options) {
            this.options = options;
        }

        @Override
        public List<AdditionalFeedbackOption> getAdditionalFeedbackOptions() {
            return options;
        }

        @Override
        public String getVariant() {
            return "faces";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Only the options are written; the variant is a constant, so nothing else is needed
            // to rebuild the survey.
            parcel.writeTypedList(options);
        }
    }
}
