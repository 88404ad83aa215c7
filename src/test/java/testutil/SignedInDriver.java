/*
 * Sets up and tears down a signed-in session for Robolectric job tests. The constructor starts a
 * StubServer and points ServerConfig at it. It then creates and logs in one user and saves that
 * session and a minimal User through AuthApi and UserManager. await pumps the main looper while
 * polling a condition. close undoes the session, stops the server and resets static singletons by
 * reflection, so no test leaks state into the next.
 */
package testutil;

import android.content.Context;
import android.os.Looper;

import com.cyronia.mileiq.service.ServerConfig;
import com.cyronia.mileiq.service.api.types.User;
import com.cyronia.mileiq.torrorio.util.GsonProvider;

import org.robolectric.Shadows;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import api.AuthApi;
import app.analytics2.UserManager;
import stubserver.StubServer;

/**
 * A driver signed in to the stand-in server, for the job tests. Tests that start the app
 * ({@code @Config(application = MIQApplication.class)}) close it in {@code @After}: that also
 * clears the static drive-sync singleton, which each test's MIQApplication initialises anew.
 */
public final class SignedInDriver implements AutoCloseable {
    /**
     * Every helper that seeds drives for the signed-in user addresses this account.
     */
    public static final String EMAIL = "driver@example.com";

    /**
     * Tests seed users, drives, places and settings on it and read its stored objects back.
     */
    public final StubServer server;
    public final String userId;
    /**
     * Also sent by hand as the session header when tests upload trips.
     */
    public final String token;
    private final Context context;

    public SignedInDriver(Context context) throws IOException {
        this.context = context;
        server = StubServer.start(0);
        // Set before anything is saved, so the app's API calls go to this server.
        ServerConfig.setServer(server.url());
        userId = server.addUser(EMAIL, "secret-pass");
        token = server.login(EMAIL);
        AuthApi.getInstance().saveSession(context, token, EMAIL, userId);
        // A User parsed from JSON that holds only the new id and the email.
        User user = GsonProvider.getGson().fromJson("{\"objectId\":\"" + userId + "\",\"email\":\"" + EMAIL + "\"}", User.class);
        UserManager.getInstance().setUserAndDevice(context, user, null);
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 200 polls of 50 ms bound the wait near 10 s plus idle time. It returns without failing
        // when time runs out, so callers assert the condition again.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One more idle even after the condition holds, so work it triggered runs before the
        // caller asserts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void close() {
        // The stored session is nulled and the current user replaced by an empty User, so nothing
        // signed-in carries into the next test.
        AuthApi.getInstance().saveSession(context, null, null, null);
        UserManager.getInstance().setUserAndDevice(context, new User(), null);
        ServerConfig.setServer(null);
        server.stop();
        try {
            java.lang.reflect.Field instance = app.trip.prefs.DriveSyncManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            // So is the local broadcast manager: a test's screens stay registered, and a broadcast still
            // pending at its end would reach them in the next test.
            java.lang.reflect.Field broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
            // The user manager is static: a refresh cut off by the test's end leaves it refreshing (every
            // later refresh would be skipped), and a main screen leaves its month stats for the next test.
            java.lang.reflect.Field refreshing = UserManager.class.getDeclaredField("refreshing");
            refreshing.setAccessible(true);
            refreshing.setBoolean(UserManager.getInstance(), false);
            UserManager.getInstance().setMonthStats(java.util.Collections.emptyList());
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test at teardown instead of being passed over.
            throw new AssertionError(e);
        }
    }
}
