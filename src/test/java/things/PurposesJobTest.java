/*
 * Robolectric tests of the business purposes screen and the purposes repository. The setup signs
 * in and stores the default purposes in UserManager so the screen has rows to list. The first test
 * reaches the screen through the settings screen with the Routes helpers, binds its layout and
 * waits with Routes.until for a finished layout before checking that no shown view covers another.
 * It then opens the business field, types a purpose, submits it, and waits until the server's User
 * record and the adapter's first row both hold it.
 */
package things;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyronia.mileiq.MIQApplication;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.PurposeActivity;
import com.cyronia.mileiq.settings.v2.purposes.PurposesAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.analytics2.UserManager;
import app.ui.binding.AccountSettingsBinding2;
import app.ui.binding.ScreenLayoutBinding;
import preferences.SettingsFragment;
import purpose.PurposesRepositoryImpl;
import purpose2.BusinessCategory;
import testutil.SignedInDriver;

/** A business purpose added on the purposes screen (from the settings screen) comes first in its list and is saved with the user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MIQApplication.class)
public class PurposesJobTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private SignedInDriver driver;

    @Before
    public void signIn() throws Exception {
        driver = new SignedInDriver(context);
        UserManager.getInstance().setPurposes(UserManager.buildDefaultPurposes(context));
    }

    @After
    public void signOut() {
        driver.close();
    }

    @Test
    public void addedBusinessPurposeComesFirstAndReachesTheServer() throws Exception {
        SettingsFragment settings = Routes.settings();
        PurposeActivity screen = Routes.open(settings, AccountSettingsBinding2.bind(settings.requireView()).profileItem, PurposeActivity.class);
        ScreenLayoutBinding purposes = ScreenLayoutBinding.bind(screen.getSupportFragmentManager().findFragmentById(R.id.container).requireView());
        // A pending layout would leave positions stale, so the wait covers both listed rows and a
        // completed layout pass.
        Routes.until("purposes listed", () -> purposes.listView.getChildCount() > 0 && !purposes.getRoot().isLayoutRequested());
        // The input fields open only from their add buttons; no shown row, field or button covers another.
        assertFalse(purposes.searchEdit.isShown() || purposes.noteEdit.isShown());
        assertNothingOverlaps(purposes);

        // Tapping the filter text is what reveals the search field; the overlap check then runs
        // again with that field shown.
        purposes.filterText.performClick();
        Routes.until("business field laid out", () -> purposes.searchEdit.isShown() && !purposes.getRoot().isLayoutRequested());
        assertNothingOverlaps(purposes);
        purposes.searchEdit.setText("Site visit");
        purposes.menuImage.performClick();

        // The match is a substring of the whole serialized User record, not of one named field.
        Routes.until("saved with the user", () -> driver.server.objects("User").get(0).toString().contains("Site visit"));
        PurposesAdapter business = (PurposesAdapter) purposes.listView.getAdapter();
        Routes.until("listed first", () -> business.getCurrentList().get(0).resolveLabel(context).equals("Site visit"));
    }

    @Test
    public void aPurposeNoLongerStoredIsNotFound() {
        // As after the purpose was removed on another device: the classify list asks for an id the user no longer has.
        assertNull(new PurposesRepositoryImpl(context).getPurpose("business_99", BusinessCategory.INSTANCE));
    }

    private static void assertNothingOverlaps(ScreenLayoutBinding screen) {
        List<View> views = new ArrayList<>(Arrays.asList(screen.searchEdit, screen.noteEdit, screen.filterText, screen.sortText));
        for (RecyclerView list : new RecyclerView[] {screen.listView, screen.secondaryListView}) {
            // Every adapter item must be bound to a child view, so no row lies off screen outside
            // the overlap check.
            assertEquals(list.getAdapter().getItemCount(), list.getChildCount());
            for (int i = 0; i < list.getChildCount(); i++) views.add(list.getChildAt(i));
        }
        List<Rect> placed = new ArrayList<>();
        for (View view : views) {
            int[] at = new int[2];
            // Window coordinates put views from different parents on one grid.
            view.getLocationInWindow(at);
            Rect bounds = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            // Hidden or zero-size views are skipped and never added to the placed rectangles.
            if (!view.isShown() || bounds.isEmpty()) continue;
            // Each shown view is tested against all earlier ones; (0,0,100,50) and (0,40,100,90)
            // intersect and fail, while (0,0,100,50) and (0,50,100,100) only touch and pass.
            for (Rect other : placed) assertFalse(bounds + " covers " + other, Rect.intersects(bounds, other));
            placed.add(bounds);
        }
    }
}
