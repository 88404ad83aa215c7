/*
 * Checks UserManager's signed-in and premium answers for a session saved through AuthApi and a
 * user set on UserManager. signInAs parses a server-style user JSON with the app's Gson, saves a
 * session for that user's email and id, and then sets the user. signOut clears the session, resets
 * the user to an empty one and removes the stored logged-in flag, so each test begins signed out.
 */
package app.analytics2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyronia.mileiq.service.api.types.User;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.AuthApi;
import com.cyronia.mileiq.torrorio.util.GsonProvider;

/** Whether the user counts as signed in, and as premium. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerSessionTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void signOut() {
        AuthApi.getInstance().saveSession(context, null, null, null);
        UserManager.getInstance().setUserAndDevice(context, new User(), null);
        // The logged-in flag lives apart from the session, so it has to be removed too.
        app.prefs.PreferenceStore.remove(context, "PREF_IS_LOGGED_IN", true);
    }

    private void signInAs(String serverUserJson) {
        User user = GsonProvider.getGson().fromJson(serverUserJson, User.class);
        AuthApi.getInstance().saveSession(context, "session-1", user.getEmail(), user.getObjectId());
        UserManager.getInstance().setUserAndDevice(context, user, null);
    }

    @Test
    public void signedOutIsNeitherSignedInNorPremium() {
        assertFalse(UserManager.isLoggedIn(context));
        assertFalse(UserManager.isPremium(context));
    }

    @Test
    public void signedInUserIsPremiumOnlyWhenTheServerSaysSo() {
        signInAs("{\"objectId\":\"u1\",\"email\":\"driver@example.com\"}");
        assertTrue(UserManager.isLoggedIn(context));
        // A user sent without isPremium is not premium. The next two cases show that 0 is not
        // premium either and only 1 is.
        assertFalse(UserManager.isPremium(context));

        signInAs("{\"objectId\":\"u1\",\"email\":\"driver@example.com\",\"isPremium\":0}");
        assertFalse(UserManager.isPremium(context));

        signInAs("{\"objectId\":\"u1\",\"email\":\"driver@example.com\",\"isPremium\":1}");
        assertTrue(UserManager.isPremium(context));
    }

    @Test
    public void aSessionWithoutItsUserIsNotSignedIn() {
        // Only the session is saved, with no user set on UserManager, and that alone does not
        // count as signed in.
        AuthApi.getInstance().saveSession(context, "session-1", "driver@example.com", "u1");
        assertFalse(UserManager.isLoggedIn(context));
    }
}
