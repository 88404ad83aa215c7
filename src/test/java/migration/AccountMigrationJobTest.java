/*
 * Robolectric tests that drive the account migration activity against the fake server held by a
 * fresh SignedInDriver. Each test starts the activity from its launcher intent, polls with
 * SignedInDriver.await until the wanted step's fragment sits in R.id.container, then acts on that
 * fragment's views. Because each step replaces the fragment, shown() looks it up again on every
 * call instead of keeping a reference. The activity controller is kept in a field so the teardown
 * can stop and destroy the activity before the driver closes.
 */
package migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyronia.mileiq.MIQApplication;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.migration.AccountMigrationActivity;
import com.cyronia.mileiq.migration.AccountMigrationFragment;
import com.cyronia.mileiq.migration.MSASuccessFragment;
import com.cyronia.mileiq.migration.UpdateEmailFragment;
import com.cyronia.mileiq.migration.UpdateMSAEmailFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import api.AuthApi;
import testutil.SignedInDriver;

/**
 * The account screen's personal-account button leads through the password check and the
 * MSA sign-in to the migration: the server moves the same account to the new email and
 * realm, and the app keeps a session for it under that email.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MIQApplication.class)
public class AccountMigrationJobTest {
    /**
     * Typed into the MSA email field; both the server's User record and the app's own session must
     * end up holding this address.
     */
    private static final String NEW_EMAIL = "driver.personal@example.com";

    private final Context context = RuntimeEnvironment.getApplication();
    private SignedInDriver driver;
    private ActivityController<AccountMigrationActivity> screen;

    @Before
    public void signIn() throws Exception {
        // A new driver per test gives each test its own signed-in state and server records.
        driver = new SignedInDriver(context);
    }

    @After
    public void signOut() {
        // Stopping takes the activity off the shared event bus.
        screen.pause().stop().destroy();
        driver.close();
    }

    @Test
    public void passwordThenMsaSignInMovesTheAccountToTheNewEmail() throws Exception {
        // setup() takes the activity through create, start and resume, so its first fragment can
        // attach.
        screen = Robolectric.buildActivity(AccountMigrationActivity.class,
                AccountMigrationActivity.Launcher.createIntent(context)).setup();
        AccountMigrationActivity activity = screen.get();
        // The button belongs to a fragment that may not be in the view tree right after setup, so
        // the test polls before reading any view.
        SignedInDriver.await(() -> activity.findViewById(R.id.personal_account_sec_button) != null);
        // Before migrating, the screen shows the driver's original sign-in email.
        assertEquals(SignedInDriver.EMAIL, ((TextView) activity.findViewById(R.id.account_mail_text_view)).getText().toString());

        activity.findViewById(R.id.personal_account_sec_button).performClick();
        // Both conditions are needed: the fragment can be in the manager before its view exists,
        // and requireView() would then throw.
        SignedInDriver.await(() -> shown(activity) instanceof UpdateEmailFragment && shown(activity).getView() != null);
        ((EditText) shown(activity).requireView().findViewById(R.id.user_password_edit_text)).setText("secret-pass");
        // The next button is a BrandButton container, so press() clicks the Button inside it
        // instead of the container.
        press(shown(activity).requireView().findViewById(R.id.next_button));

        SignedInDriver.await(() -> shown(activity) instanceof UpdateMSAEmailFragment && shown(activity).getView() != null);
        ((EditText) shown(activity).requireView().findViewById(R.id.user_msa_email_edit_text)).setText(NEW_EMAIL);
        shown(activity).requireView().findViewById(R.id.new_user_msa_text_view).performClick();

        SignedInDriver.await(() -> shown(activity) instanceof MSASuccessFragment);
        assertTrue(shown(activity) instanceof MSASuccessFragment);
        // Only the first User record is read; matching its objectId to the driver's user shows the
        // same account was changed rather than a second one created.
        JsonObject user = driver.server.objects("User").get(0);
        assertEquals(driver.userId, user.get("objectId").getAsString());
        assertEquals(NEW_EMAIL, user.get("email").getAsString());
        // The stored realm must be 2 after the migration.
        assertEquals(2, user.get("accountRealm").getAsInt());
        // The local session, not only the server, must carry the new email while keeping the same
        // user id.
        assertEquals(NEW_EMAIL, AuthApi.getInstance().getUserEmail(context));
        assertEquals(driver.userId, AuthApi.getInstance().getUserId(context));
    }

    @Test
    public void theMigrationContainerHoldsTheAccountButtons() throws Exception {
        screen = Robolectric.buildActivity(AccountMigrationActivity.class,
                AccountMigrationActivity.Launcher.createIntent(context)).setup();
        AccountMigrationActivity activity = screen.get();
        SignedInDriver.await(() -> shown(activity) instanceof AccountMigrationFragment && shown(activity).getView() != null);

        // The fragment's container field is read directly, so this checks the view the fragment
        // holds against the layout's button.
        View container = ((AccountMigrationFragment) shown(activity)).accountMigrationContainer;
        // assertSame on the parent holds only if the button is a direct child of that container.
        assertSame(container, activity.findViewById(R.id.personal_account_sec_button).getParent());
    }

    @Test
    public void everyButtonOfTheAccountScreenAnswersATap() throws Exception {
        screen = Robolectric.buildActivity(AccountMigrationActivity.class,
                AccountMigrationActivity.Launcher.createIntent(context)).setup();
        AccountMigrationActivity activity = screen.get();
        SignedInDriver.await(() -> shown(activity) instanceof AccountMigrationFragment && shown(activity).getView() != null);

        ViewGroup container = (ViewGroup) ((AccountMigrationFragment) shown(activity)).accountMigrationContainer;
        // Only direct children are checked; a Button nested deeper inside the container is not
        // visited.
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof Button) {
                // The button's text is the failure message, so a failing run names the button that
                // has no click listener.
                assertTrue(((Button) child).getText().toString(), child.hasOnClickListeners());
            }
        }
    }

    /** A BrandButton takes its clicks on the button inside it. */
    private static void press(View brandButton) {
        // The cast throws if the view is not a ViewGroup; a group without a Button child gets no
        // click at all.
        ViewGroup group = (ViewGroup) brandButton;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof Button) {
                group.getChildAt(i).performClick();
            }
        }
    }

    private static Fragment shown(AccountMigrationActivity activity) {
        // R.id.container holds whichever step of the flow is current.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
