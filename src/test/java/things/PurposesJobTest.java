package things;

import android.content.Context;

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

import app.analytics2.UserManager;
import app.ui.binding.AccountSettingsBinding2;
import app.ui.binding.ScreenLayoutBinding;
import preferences.SettingsFragment;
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
        Routes.until("purposes listed", () -> purposes.listView.getAdapter() != null && purposes.listView.getAdapter().getItemCount() > 0);

        purposes.filterText.performClick();
        purposes.searchEdit.setText("Site visit");
        purposes.menuImage.performClick();

        Routes.until("saved with the user", () -> driver.server.objects("User").get(0).toString().contains("Site visit"));
        PurposesAdapter business = (PurposesAdapter) purposes.listView.getAdapter();
        Routes.until("listed first", () -> business.getCurrentList().get(0).resolveLabel(context).equals("Site visit"));
    }
}
