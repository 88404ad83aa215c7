/*
 * Starts a StubServer, points ServerConfig at its URL, then finds this package's launcher activity
 * and starts it under Robolectric. If that activity starts another one, the started activity is
 * built and captured instead, one hop deep only. After the main looper is idled, the decor view is
 * drawn into a bitmap saved as a PNG, and the texts of visible views are printed by a depth-first
 * walk. The server setting is reset and the server stopped in a finally block, so a failure while
 * showing still undoes both.
 */
package com.cyronia.mileiq;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.cyronia.mileiq.service.ServerConfig;

import stubserver.StubServer;

/**
 * The start command (README): starts the stand-in server, points the app at it, starts the
 * manifest's launcher activity under Robolectric, saves a screenshot of what shows to
 * target/screenshots/start.png and prints the visible texts. Named so that a plain `mvn test` does
 * not run it; run it with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MIQApplication.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before ServerConfig is set, so the URL handed over belongs to a server that is
        // already running.
        StubServer server = StubServer.start(0);
        ServerConfig.setServer(server.url());
        try {
            show();
        } finally {
            // Reset to null even when show() throws, so the server choice does not carry over into
            // whatever runs next.
            ServerConfig.setServer(null);
            server.stop();
        }
    }

    private void show() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The package restriction keeps other packages' launchers out of the query; an empty
        // result fails below rather than starting something else.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
        if (launchers.isEmpty()) {
            throw new IllegalStateException("The manifest declares no launcher activity");
        }
        // When the manifest declares several launchers, only the first match is used.
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes it visible.
        Activity activity = Robolectric.buildActivity(launcher, main).setup().get();
        // A launcher that routes elsewhere shows the screen it started.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        // Only one hop is followed: if the second screen itself starts another, the second screen
        // is still the one captured.
        if (next != null && next.getComponent() != null) {
            Class<? extends Activity> shown = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(shown, next).setup().get();
        }
        // Runs the work already posted to the main looper, so the drawn view shows its results.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; a width or height of zero would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/start.png");
        // The path is relative to the directory the test runs in, and mkdirs does nothing when the
        // directory already exists.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            // The quality value of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screen: " + activity.getClass().getName() + " -> " + out.getAbsolutePath());
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A view that is invisible or gone is skipped together with its whole subtree, even if it
        // has visible children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
