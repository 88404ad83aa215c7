/*
 * Drives the tutorial deep link through the app and checks both ends of the tutorial page. A view
 * intent goes to LaunchActivity, and the intent it starts next opens MainDriveListActivity. That
 * screen starts WebViewActivity and records the tutorial as shown in the preference store. The
 * page's WebView must load the bundled tutorial asset with JavaScript on. The test then calls the
 * page's registered closer object the way the asset's last button does, and waits for the activity
 * to finish.
 */
package misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.cyronia.mileiq.MIQApplication;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.LaunchActivity;
import com.cyronia.mileiq.activities.WebViewActivity;
import com.cyronia.mileiq.drivelist.MainDriveListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.prefs.PreferenceStore;
import testutil.SignedInDriver;

/**
 * The tutorial link opens the tutorial page over the main screen; the page steps through itself
 * and, at its end, closes the screen through the bridge it is given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MIQApplication.class)
public class TutorialJobTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Created in signIn and closed in signOut, so each test starts from a fresh session.
     */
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
    public void tutorialLinkOpensTheTutorialPageWhoseEndClosesIt() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mileiq://tutorial"));
        // The launcher itself is not checked; only the intent it starts next is reused, so the
        // link reaches the main screen in whatever form the launcher forwards it.
        Intent main = shadowOf(Robolectric.buildActivity(LaunchActivity.class, link).setup().get()).getNextStartedActivity();
        MainDriveListActivity activity = Robolectric.buildActivity(MainDriveListActivity.class, main).setup().get();
        // The main screen starts the tutorial during setup, so it is the next started activity; a
        // null here makes the following line throw.
        Intent tutorial = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), tutorial.getComponent().getClassName());
        // The shown flag is already written when setup returns; false is the default if it never
        // was.
        assertTrue(PreferenceStore.getBoolean(context, "PREFS_TUTORIAL_SHOWN", false));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, tutorial).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals("file:///android_asset/tutorial.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(context.getString(R.string.tutorial_url), context.getString(R.string.mileiq_tutorial_url));
        // Without JavaScript the page's onclick could not reach the bridge object.
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Nothing has ended the page yet; only the closer call below should.
        assertFalse(page.isFinishing());

        // The page's last step calls window.webViewCloser.closeActivity().
        try (java.io.InputStream asset = context.getAssets().open("tutorial.html")) {
            assertTrue(new String(asset.readAllBytes(), "UTF-8").contains("onclick=\"window.webViewCloser.closeActivity()\""));
        }
        // The object registered with addJavascriptInterface under webViewCloser, the same name the
        // asset's onclick uses.
        Object closer = shadowOf(web).getJavascriptInterface("webViewCloser");
        java.lang.reflect.Method close = closer.getClass().getMethod("closeActivity");
        // Lets reflection invoke the method even when the bridge's class is not public outside its
        // package.
        close.setAccessible(true);
        close.invoke(closer);
        // Closing may be posted to the main looper, so the test waits up to about 10 s for
        // isFinishing before asserting.
        SignedInDriver.await(page::isFinishing);
        assertTrue(page.isFinishing());
    }
}
