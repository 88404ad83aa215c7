/*
 * Runs the help flow end to end under Robolectric: the launcher's next intent opens the drive
 * list, the side menu's help row is clicked, the help fragment's chat button starts the live-chat
 * screen, and starting a chat there opens the messaging screen. signIn builds the signed-in
 * driver, serves the live-chat flag as on and marks the device online before each test. signOut
 * closes the driver, clears the served flags and resets the chat providers, all static state that
 * would otherwise reach the next test. The helpers menuRow and help search the current rows and
 * fragments and return null until their target appears, so the waits can poll them.
 */
package misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyronia.mileiq.MIQApplication;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.CXLiveChatActivity;
import com.cyronia.mileiq.activities.LaunchActivity;
import com.cyronia.mileiq.drivelist.MainDriveListActivity;
import com.launchdarkly.sdk.android.LDClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import alldrives.HelpFragment;
import app.prefs.PreferenceStore;
import testutil.SignedInDriver;
import zendesk.chat.Chat;
import zendesk.chat.ProfileProvider;
import zendesk.messaging.MessagingActivity;

/**
 * Help opens from the main screen's side menu; its chat button asks the server for the user's
 * support profile, and starting the chat hands the agent the user's name, email and that profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MIQApplication.class)
public class HelpJobTest {
    /**
     * The Robolectric application, shared by the driver, the string lookups and the preference
     * store.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private SignedInDriver driver;

    @Before
    public void signIn() throws Exception {
        driver = new SignedInDriver(context);
        // Served before any activity is built, so screens that read the flag during setup already
        // see it on.
        LDClient.SERVED.put("miq.help.live-chat-enabled.android", true);
        online(context);
    }

    @After
    public void signOut() {
        driver.close();
        // LDClient.SERVED and Chat.INSTANCE are static, so without clearing them the next test
        // would start with this test's flag and chat profile.
        LDClient.SERVED.clear();
        Chat.INSTANCE.resetProviders();
    }

    @Test
    public void helpFromMenuThenChatSendsTheUsersSupportProfile() throws Exception {
        // The launcher is set up only to learn which intent it starts next; that intent, as the
        // launcher built it for a signed-in user, then builds the drive list.
        Intent main = shadowOf(Robolectric.buildActivity(LaunchActivity.class).setup().get()).getNextStartedActivity();
        MainDriveListActivity activity = Robolectric.buildActivity(MainDriveListActivity.class, main).setup().get();
        RecyclerView menu = activity.findViewById(R.id.leftmenu_list);
        // Menu rows are bound after setup, so the row is polled for before the click; menuRow is
        // called again afterwards because the wait yields only a boolean.
        SignedInDriver.await(() -> menuRow(menu, context.getString(R.string.nav_help)) != null);
        menuRow(menu, context.getString(R.string.nav_help)).performClick();
        // Waits for both the fragment and its view, since requireView below throws until the view
        // exists.
        SignedInDriver.await(() -> help(activity) != null && help(activity).getView() != null);

        View chatButton = help(activity).requireView().findViewById(R.id.liveChatFab);
        assertEquals(View.VISIBLE, chatButton.getVisibility());
        chatButton.performClick();
        // getNextStartedActivity removes the intent it returns, so it is read once and reused both
        // for the check and to build the chat screen.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(CXLiveChatActivity.class.getName(), chat.getComponent().getClassName());
        // The stored support profile arrives from the server after the click, so the chat screen
        // is built only once it is stored and the note can contain it.
        SignedInDriver.await(() -> PreferenceStore.getString(context, "ZENDESK_USER", null) != null);

        CXLiveChatActivity chatScreen = Robolectric.buildActivity(CXLiveChatActivity.class, chat).setup().get();
        EditText name = chatScreen.findViewById(R.id.chat_start_name_edittext);
        // With no stored name, Start waits for one.
        assertFalse(chatScreen.findViewById(R.id.button_chat_start).isEnabled());
        // Typing a name is what enables Start; the click then passes the name, the driver's email
        // and the profile note to the chat providers and opens messaging.
        name.setText("Ann");
        chatScreen.findViewById(R.id.button_chat_start).performClick();

        assertEquals(MessagingActivity.class.getName(), shadowOf(chatScreen).getNextStartedActivity().getComponent().getClassName());
        ProfileProvider profile = Chat.INSTANCE.providers().profileProvider();
        assertEquals("Ann", profile.getVisitorInfo().getName());
        assertEquals(SignedInDriver.EMAIL, profile.getVisitorInfo().getEmail());
        String note = profile.getVisitorNote();
        assertNotNull(note);
        // objectId must hold the driver's own user id, which ties the note to the profile fetched
        // for this user rather than to a fixed value.
        assertTrue(note, note.contains("objectId: " + driver.userId));
        assertTrue(note, note.contains("isPremium: FREE"));
        assertTrue(note, note.contains("subSubscriptionStatus: free"));
        // One field a line.
        assertTrue(note, note.startsWith("Country: ") && note.contains("\nisPremium: FREE\nsubSubscriptionStatus: free\nsubPaymentService: "));
    }

    /** The device is online (the chat checks it before starting). */
    static void online(Context context) {
        // Gives whatever network the manager reports as active a capabilities object holding only
        // NET_CAPABILITY_INTERNET, so a capability check on the active network sees internet
        // access.
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /**
     * Returns the first HelpFragment among the activity's top-level fragments, or null while none
     * is attached; fragments nested in children are not searched.
     */
    private static Fragment help(MainDriveListActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HelpFragment) {
                return f;
            }
        }
        return null;
    }

    /**
     * Scans only the rows currently laid out as children and matches the title against each row's
     * text or content description. It returns the row itself rather than the inner view that
     * matched, so the click goes to the row, and it returns null while no row is bound.
     */
    private static View menuRow(RecyclerView menu, String title) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            // A fresh list for each row, because findViewsWithText appends to it and a non-empty
            // list is the match test.
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            menu.getChildAt(i).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            if (!found.isEmpty()) {
                return menu.getChildAt(i);
            }
        }
        return null;
    }
}
