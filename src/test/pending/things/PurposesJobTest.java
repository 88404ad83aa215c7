package things;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyronia.mileiq.service.api.types.PurposeResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics2.UserManager;
import purpose.PurposesRepositoryImpl;
import purposes.PurposeStore;

/** Adding a purpose from the purposes screen: first in its list, numbered after the others, saved with the user. */
@RunWith(RobolectricTestRunner.class)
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
        new PurposesRepositoryImpl(context).addPurpose("Site visit", "business");

        PurposeResponse added = PurposeStore.Companion.getInstance().toPurposes().business.get(0);
        assertEquals("Site visit", added.label);
        assertTrue(added.id.startsWith("business_"));
        SignedInDriver.await(() -> driver.server.objects("User").get(0).toString().contains("Site visit"));
        assertTrue(driver.server.objects("User").get(0).toString().contains("Site visit"));
    }
}
