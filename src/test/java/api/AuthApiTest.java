/*
 * Exercises the AuthApi singleton's sign-up, sign-in and logout against a local StubServer. setUp
 * points ServerConfig at the stub and builds an ApiSession. tearDown stops the stub and clears the
 * server setting, so later tests use the default. The await helper turns each callback call into a
 * blocking one. The tests check both the server's answers and what AuthApi stores for the context.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyronia.iqauthentication.AuthenticationStatusException;
import com.cyronia.mileiq.service.ServerConfig;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Sign-up, sign-in and logout through the sign-in facade against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthApiTest {

    private StubServer server;
    private Context context;
    private ApiSession session;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; url() then gives the address the client must
        // use.
        server = StubServer.start(0);
        ServerConfig.setServer(server.url());
        context = RuntimeEnvironment.getApplication();
        session = new ApiSession(context, "app-id", "api-key");
    }

    @After
    public void tearDown() {
        server.stop();
        ServerConfig.setServer(null);
    }

    /** Runs one facade call and waits for its callback: the result, or the error thrown. */
    private static <T> T await(Consumer<ResultCallback<T>> call) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The latch is released by whichever callback fires. outcome[0] holds a result and
        // outcome[1] an error.
        Object[] outcome = new Object[2];
        call.accept(new ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                outcome[0] = result;
                done.countDown();
            }

            @Override
            public void onFailure(Exception e) {
                outcome[1] = e;
                done.countDown();
            }
        });
        // A call that never answers fails after ten seconds instead of blocking the run.
        assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
        if (outcome[1] != null) {
            // Rethrowing on the test thread lets callers catch the exact exception type, as the
            // wrong-password test does.
            throw (Exception) outcome[1];
        }
        @SuppressWarnings("unchecked") T result = (T) outcome[0];
        return result;
    }

    @Test
    public void signUpThenSignInWithTheSamePasswordThenLogOut() throws Exception {
        AuthApi auth = AuthApi.getInstance();
        ApiResponse<LoginResult> signUp = await(cb -> auth.createUser(session, 1, "new@example.com", "Secret123",
                null, true, null, null, 0f, cb));
        String userId = signUp.getData().getUser().getId();
        assertNotNull(userId);
        // Sign-up by itself already stores the new user's id, before any login.
        assertEquals(userId, auth.getUserId(context));

        ApiResponse<LoginResult> login = await(cb -> auth.loginUser(session, "new@example.com", "Secret123", 1, false, cb));
        assertEquals(userId, login.getData().getUser().getId());
        // The token AuthApi keeps must equal the session token the login returned.
        assertEquals(login.getData().getSessionToken(), auth.getToken(context).getToken());
        assertEquals("new@example.com", auth.getUserEmail(context));

        // Logout's result type can't be inferred from the lambda alone, so T is given explicitly.
        AuthApiTest.<CheckResponse>await(cb -> auth.logout(session, cb));
        assertFalse(auth.getToken(context).isPresent());
    }

    @Test
    public void aWrongPasswordFailsWithTheServersStatusAndStoresNoSession() throws Exception {
        server.addUser("known@example.com", "Secret123");
        try {
            AuthApiTest.<ApiResponse<LoginResult>>await(cb -> AuthApi.getInstance().loginUser(session, "known@example.com", "Wrong1234", 1, false, cb));
            // Reached only if the login succeeded. AssertionError is not an
            // AuthenticationStatusException, so it escapes the catch and fails the test.
            throw new AssertionError("a wrong password was accepted");
        } catch (AuthenticationStatusException e) {
            assertEquals(401, e.statusCode);
        }
        // A rejected login must leave no stored token.
        assertFalse(AuthApi.getInstance().getToken(context).isPresent());
    }
}
