/*
 * Runs the whole permission onboarding end to end. A launcher start of LaunchActivity must hand
 * off to PermissionsActivity, whose fragment container then shows one step at a time: physical
 * activity, location, battery optimisation and notifications. Each permission is granted through
 * the shadow application before its button is tapped, and the main looper is drained after each
 * tap so that the next fragment is committed. When the all-set animation ends, the activity
 * finishes and starts the upgrade offer, whose dismiss button leads to MainDriveListActivity.
 */
package com.cyronia.mileiq.permissions;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.ACTIVITY_RECOGNITION;
import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.cyronia.mileiq.MIQApplication;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.activities.LaunchActivity;
import com.cyronia.mileiq.activities.SubscriptionEarlyUpgradeActivity;
import com.cyronia.mileiq.drivelist.MainDriveListActivity;
import com.cyronia.mileiq.permissions.ui.AllPermissionsFragment;
import com.cyronia.mileiq.permissions.ui.PermissionsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

import app.dialog.ConfirmationDialogFragment;
import app.permission.PhysicalActivityPermissionFragment;
import batteryoptimization.BatteryOptimizationFragment;
import ed.LocationAccessPermissionsFragment;
import notificationpermission.NotificationPermissionsFragment;
import testutil.SignedInDriver;

/**
 * The permission onboarding from the app's start: a signed-in start opens it, each step's button
 * asks for its permission (granted here as the system would), and the last step leads through the
 * one-time upgrade offer to the drive list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MIQApplication.class)
public class OnboardingJobTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SignedInDriver driver;

    @Before
    public void signIn() throws Exception {
        driver = new SignedInDriver(app);
        // The bound-click debouncer is static and turns itself back on through a posted runnable;
        // a test that ended before that ran leaves every bound click ignored.
        java.lang.reflect.Field debounce = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        debounce.setAccessible(true);
        // The target is null because the field is static; setting it to true makes the bound
        // clicks in this test respond again.
        debounce.setBoolean(null, true);
    }

    @After
    public void signOut() {
        // Closing the driver after each test keeps sessions from carrying over between tests.
        driver.close();
    }

    private static Fragment shown(ActivityController<PermissionsActivity> screen) {
        // Draining the main looper first lets pending fragment transactions commit, so the
        // fragment returned is the step the screen now shows.
        shadowOf(Looper.getMainLooper()).idle();
        return screen.get().getSupportFragmentManager().findFragmentById(R.id.permissionsFragmentContainer);
    }

    private static void tapAction(Fragment step, int button) {
        step.requireView().findViewById(button).performClick();
        // Idling after the click runs the work the handler posted, such as the request result and
        // the switch to the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signedInStartWalksEveryPermissionToTheDriveList() throws Exception {
        // The MAIN/LAUNCHER intent mirrors how the system starts the app, which is the path the
        // signed-in redirect is checked on.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, LaunchActivity.class);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, main).setup().get();
        // The intent LaunchActivity started is reused to build PermissionsActivity, so the screen
        // gets exactly the extras the launch gave it.
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<PermissionsActivity> screen = Robolectric.buildActivity(PermissionsActivity.class, next).setup();
        Fragment step = shown(screen);
        assertTrue(step instanceof PhysicalActivityPermissionFragment);
        // The grant is made before the tap, so the request the button makes finds the permission
        // already held.
        shadowOf(app).grantPermissions(ACTIVITY_RECOGNITION);
        tapAction(step, R.id.actionButton);

        step = shown(screen);
        assertTrue(step instanceof LocationAccessPermissionsFragment);
        // Fine and coarse location are granted together; only after that does the step show the
        // all-the-time dialog looked up below.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        tapAction(step, R.id.actionButton);
        // Foreground access given: the screen explains "all the time" and then asks for it.
        DialogFragment allTheTime = (DialogFragment) step.getChildFragmentManager()
                .findFragmentByTag(ConfirmationDialogFragment.class.getSimpleName());
        // Background location is granted before the dialog's confirm is clicked, so the request
        // that follows finds it held.
        shadowOf(app).grantPermissions(ACCESS_BACKGROUND_LOCATION);
        // The dialog's confirm label (QuadTextBinding.secondLabel).
        allTheTime.requireView().findViewById(R.id.confirmTextView).performClick();

        step = shown(screen);
        assertTrue(step instanceof BatteryOptimizationFragment);
        tapAction(step, R.id.actionButton);
        // The battery step must send the user to the system's ignore-battery-optimizations
        // request.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(screen.get()).getNextStartedActivity().getAction());
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // After marking the package as ignoring optimisations, the pause and resume cycle mimics
        // the return from system settings, so the screen checks again.
        screen.pause().resume();

        step = shown(screen);
        assertTrue(step instanceof NotificationPermissionsFragment);
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
        // The notifications step uses continueButton rather than the actionButton of the earlier
        // steps.
        tapAction(step, R.id.continueButton);

        // Everything granted: the all-set animation plays, and its end completes the setup.
        assertTrue(screen.get().getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof AllPermissionsFragment);
        // The test window is never shown (window visibility GONE), so the animation waits for it;
        // it is run to its end here.
        LottieAnimationView animation = screen.get().findViewById(R.id.animationView);
        // The composition loads in the background, and it must be present before the drawable is
        // forced to its end.
        SignedInDriver.await(() -> animation.getComposition() != null);
        ((LottieDrawable) animation.getDrawable()).endAnimation();
        // Idling runs the callbacks that follow the animation's end; only then must the activity
        // be finishing and have started the upgrade offer.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.get().isFinishing());
        Intent offer = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(SubscriptionEarlyUpgradeActivity.class.getName(), offer.getComponent().getClassName());
        SubscriptionEarlyUpgradeActivity upgrade = Robolectric.buildActivity(SubscriptionEarlyUpgradeActivity.class, offer).setup().get();
        // The composite button hands its click to the button inside it.
        upgrade.findViewById(R.id.dismiss_button).findViewById(R.id.btn_background).performClick();
        // Dismissing the one-time offer must lead straight to MainDriveListActivity.
        assertEquals(MainDriveListActivity.class.getName(), shadowOf(upgrade).getNextStartedActivity().getComponent().getClassName());
    }
}
