/*
 * Checks that the mileage rates screen, opened from the settings screen's driveItem row, fills its
 * list from the server. Routes.settings and Routes.open do the navigation. The test then polls
 * until the list's adapter exists and has rows, with the signed-in driver set up and closed around
 * it.
 */
package things;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.cyronia.mileiq.MIQApplication;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.MileageRatesActivity;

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

/** The settings screen's mileage rates row opens the rates the server has for the user's country. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MIQApplication.class)
public class MileageRatesJobTest {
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

    @Test
    public void ratesRowShowsTheServersRates() throws Exception {
        SettingsFragment settings = Routes.settings();
        // Routes.open taps driveItem and returns the screen it starts, typed as
        // MileageRatesActivity.
        MileageRatesActivity screen = Routes.open(settings, AccountSettingsBinding2.bind(settings.requireView()).driveItem, MileageRatesActivity.class);
        RecyclerView list = screen.findViewById(R.id.mileage_rates_recycler);

        // A missing adapter and an empty one both keep the poll going. The same check is asserted
        // afterwards because await does not fail on timeout.
        SignedInDriver.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertTrue(list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }
}
