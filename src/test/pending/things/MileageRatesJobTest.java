package things;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.MileageRatesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The mileage rates screen shows the rates the server has for the user's country. */
@RunWith(RobolectricTestRunner.class)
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
    public void ratesScreenListsTheServersRates() throws Exception {
        MileageRatesActivity activity = Robolectric.buildActivity(MileageRatesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.mileage_rates_recycler);

        SignedInDriver.await(() -> list.getAdapter() != null);
        assertTrue(list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }
}
