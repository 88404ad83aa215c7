/*
 * Runs SettingsManager's fetch against a local JDK HttpServer whose /1/settings handler returns
 * whatever settingsBody holds. Each test checks the source the fetch reports and the settings read
 * afterwards. startServer points ServerConfig at the server, saves a session and resets stored
 * settings. stopServer undoes all of it and clears DriveSyncManager's static instance by
 * reflection, since each test's MIQApplication sets that instance up again. The cases cover
 * defaults, a flag, a nested object and a body that is not JSON.
 */
package app.analytics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyronia.mileiq.MIQApplication;
import com.cyronia.mileiq.service.ServerConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import api.AuthApi;
import bolts.Task;

/** Server settings as SettingsManager reads them from GET /1/settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MIQApplication.class)
public class SettingsManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * Volatile because the server's handler thread reads what the test thread wrote.
     */
    private volatile String settingsBody;

    @Before
    public void startServer() throws Exception {
        // Port 0 on the loopback address picks a free port, read back through getAddress for
        // ServerConfig.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/1/settings", exchange -> {
            // settingsBody must be set by any test that reaches the server, since the handler
            // reads it unchecked.
            byte[] body = settingsBody.getBytes(StandardCharsets.UTF_8);
            // The exact byte length gives the client a fixed-length body rather than a chunked
            // one.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        ServerConfig.setServer("http://127.0.0.1:" + server.getAddress().getPort());
        // Fetches run with this saved session, which stopServer clears again.
        AuthApi.getInstance().saveSession(context, "session-1", "driver@example.com", "user-1");
        // Each test starts with no stored settings.
        SettingsManager.reset(context);
    }

    @After
    public void stopServer() throws ReflectiveOperationException {
        SettingsManager.reset(context);
        AuthApi.getInstance().saveSession(context, null, null, null);
        ServerConfig.setServer(null);
        server.stop(0);
        // The drive-sync singleton is static and each test's MIQApplication initialises it anew.
        java.lang.reflect.Field instance = app.trip.prefs.DriveSyncManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private SettingsManager.SettingsSource fetchFromServer() throws InterruptedException {
        Task<SettingsManager.SettingsSource> task = SettingsManager.getInstance().fetchSettings(context, true, true);
        // Blocks until the task ends; getResult is then the source the fetch reported.
        task.waitForCompletion();
        return task.getResult();
    }

    @Test
    public void withNothingStoredTheDefaultsApply() {
        Task<SettingsManager.SettingsSource> task = SettingsManager.getInstance().fetchSettings(context, false, false);
        // getResult is read without waiting, so this fetch is expected to be complete when it
        // returns.
        assertEquals(SettingsManager.SettingsSource.DEFAULTS, task.getResult());
        // With nothing stored, the dashboard URL falls back to the configured base URL.
        assertEquals(ServerConfig.getBaseUrl(), SettingsManager.getInstance().getSetting("dashboardURL"));
        assertFalse(SettingsManager.getInstance().shouldShowAllDrives(context));
    }

    @Test
    public void aFlagTheServerTurnsOnIsOn() throws Exception {
        // The settings arrive wrapped in a results object.
        settingsBody = "{\"results\":{\"showAllDrivesAndroid\":0,\"timestamp\":5}}";
        assertEquals(SettingsManager.SettingsSource.FROM_SERVER, fetchFromServer());
        assertTrue(SettingsManager.getInstance().shouldShowAllDrives(context));
    }

    @Test
    public void aNestedObjectUnderAKeyTheSettingsLackIsTakenWhole() throws Exception {
        // reportOptions has no stored counterpart, so the nested object is taken whole, and the
        // flag beside it is still read.
        settingsBody = "{\"results\":{\"reportOptions\":{\"pdf\":true},\"showAllDrivesAndroid\":0,\"timestamp\":5}}";
        assertEquals(SettingsManager.SettingsSource.FROM_SERVER, fetchFromServer());
        assertTrue(SettingsManager.getInstance().shouldShowAllDrives(context));
    }

    @Test
    public void aMalformedAnswerLeavesTheSettingsAsTheyWere() throws Exception {
        settingsBody = "<html>not settings</html>";
        // An HTML body can't be parsed, so the fetch reports UNCHANGED and the earlier values,
        // here the defaults, stay.
        assertEquals(SettingsManager.SettingsSource.UNCHANGED, fetchFromServer());
        assertFalse(SettingsManager.getInstance().shouldShowAllDrives(context));
        assertEquals(ServerConfig.getBaseUrl(), SettingsManager.getInstance().getSetting("dashboardURL"));
    }
}
