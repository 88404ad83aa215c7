/*
 * Runs the heartbeat worker under Robolectric against the driver's server and counts the Heartbeat
 * objects it posts. Each test starts from a fresh WorkManager, a signed-in driver and a device
 * reported online. Teardown closes the driver and resets WorkManager again, so the next test's app
 * gets its own instance. The test schedules twice and checks that the second call neither posts
 * again nor ends the unique work.
 */
package com.cyronia.mileiq.service.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.cyronia.mileiq.MIQApplication;

import app.prefs.DeviceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.List;

import testutil.SignedInDriver;

/** The heartbeat (B3): scheduled as the drive list does, it posts once for its period. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MIQApplication.class)
public class HeartbeatWorkerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SignedInDriver driver;

    @Before
    public void setUp() throws Exception {
        resetWorkManager();
        driver = new SignedInDriver(app);
        // The app's own process, where WorkManager runs its work.
        app.getApplicationInfo().processName = app.getPackageName();
        ShadowApplication.setProcessName(app.getPackageName());
        // Gives the active network the internet and validated capabilities, so work that needs a
        // network finds one.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), online);
    }

    @After
    public void tearDown() throws Exception {
        driver.close();
        resetWorkManager();
    }

    /** WorkManager is a static singleton bound to the first test's app. */
    private static void resetWorkManager() throws ReflectiveOperationException {
        // Clearing both static instances means no test reuses a WorkManager bound to an earlier
        // test's app. The reset runs before each test and after it.
        for (String name : new String[]{"sDelegatedInstance", "sDefaultInstance"}) {
            java.lang.reflect.Field field = WorkManagerImpl.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void scheduledHeartbeatPostsOncePerPeriod() throws Exception {
        HeartbeatWorker.Companion.schedule(app);
        SignedInDriver.await(() -> driver.server.objects("Heartbeat").size() == 1);
        // Scheduling again (the drive list does on each start) keeps the period: no second post.
        HeartbeatWorker.Companion.schedule(app);
        // This waits for a second post, which must not come; the counts below are read only after
        // this wait has had its time.
        SignedInDriver.await(() -> driver.server.objects("Heartbeat").size() > 1);

        assertEquals(1, driver.server.objects("Heartbeat").size());
        assertEquals(DeviceId.toIdString(), driver.server.objects("Heartbeat").get(0).get("deviceId").getAsString());
        // ENQUEUED after the post means the unique work is still waiting for its next period, not
        // finished or cancelled.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("HEARTBEAT_WORK").get();
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
    }
}
