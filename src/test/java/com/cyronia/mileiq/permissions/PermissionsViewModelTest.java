/*
 * Tests PermissionsViewModel directly, wired to a real PermissionManagerImpl over one
 * PermissionStoreImpl shared by every view model built within a test. Because the store is shared,
 * a second view model reads the progress the first one stored. Each advance() is followed by
 * draining the main looper, since the view state and the events change only when posted work runs.
 * The current permission's screen type shows the step, and one-time outcomes arrive as a list in
 * getPermissionEvents until consumeEvent removes them.
 */
package com.cyronia.mileiq.permissions;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.ACTIVITY_RECOGNITION;
import static android.Manifest.permission.POST_NOTIFICATIONS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;

import androidx.lifecycle.SavedStateHandle;

import app.permission2.PermissionManagerImpl;
import app.permission2.PermissionsFactory;
import app.telemetry.InitializationTelemetry;

import com.cyronia.mileiq.permissions.PermissionsViewModel.PermissionEvent;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import permissions.BatteryOptimizationScreen;
import permissions.LocationAccessScreen;
import permissions.NotificationsScreen;
import permissions.PermissionsViewState;
import permissions.PhysicalActivityScreen;
import permissions.ScreenType;
import permissionstore.PermissionStoreImpl;

/**
 * The permission onboarding as its view model runs it: one step at a time, in the manager's
 * order, until the flow ends.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionsViewModelTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Sharing one store lets a second view model in the same test see the persisted step and
     * enabled flag.
     */
    private final PermissionStoreImpl store = new PermissionStoreImpl(app);

    private PermissionsViewModel newViewModel() {
        PermissionManagerImpl manager = new PermissionManagerImpl(store, new PermissionsFactory(app));
        // An empty SavedStateHandle restores nothing, so any resume at a later step must come from
        // the store.
        PermissionsViewModel viewModel = new PermissionsViewModel(manager, new InitializationTelemetry(app), new SavedStateHandle());
        // Construction posts its first state; idling makes getViewState return a value before the
        // caller reads it.
        idle();
        return viewModel;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ScreenType currentScreen(PermissionsViewModel viewModel) {
        return viewModel.getViewState().getValue().getCurrentPermission().getScreenType();
    }

    @Test
    public void stepsFollowInTurnWhetherGrantedOrDeniedAndTheFlowEndsAfterTheLast() {
        PermissionsViewModel viewModel = newViewModel();
        PermissionsViewState state = viewModel.getViewState().getValue();
        assertEquals(PhysicalActivityScreen.INSTANCE, currentScreen(viewModel));
        // Progress reads as step over total: the first of four steps gives "1/4".
        assertEquals("1/4", state.getProgress());

        shadowOf(app).grantPermissions(ACTIVITY_RECOGNITION);
        viewModel.advance();
        idle();
        assertEquals(LocationAccessScreen.INSTANCE, currentScreen(viewModel));

        // A restart in the middle of the onboarding comes back to the step after the one left.
        assertEquals(LocationAccessScreen.INSTANCE, currentScreen(newViewModel()));

        // Location is denied here, yet the flow still moves on to the next step; advancing does
        // not depend on the outcome.
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        viewModel.advance();
        idle();
        assertEquals(BatteryOptimizationScreen.INSTANCE, currentScreen(viewModel));
        viewModel.advance();
        idle();
        assertEquals(NotificationsScreen.INSTANCE, currentScreen(viewModel));
        // At the last step no event exists yet; SetupCompleted appears only after advancing past
        // that step.
        assertTrue(viewModel.getPermissionEvents().getValue().isEmpty());

        viewModel.advance();
        idle();
        assertEquals(Collections.singletonList(PermissionEvent.SetupCompleted.INSTANCE), viewModel.getPermissionEvents().getValue());
        // Finishing the flow marks the shared store as enabled.
        assertTrue(store.isEnabled());
        viewModel.consumeEvent(PermissionEvent.SetupCompleted.INSTANCE);
        // consumeEvent removes the delivered event, leaving an empty list so the event is not
        // acted on twice.
        assertTrue(viewModel.getPermissionEvents().getValue().isEmpty());
    }

    @Test
    public void everythingAlreadyGrantedEndsTheOnboardingAtOnce() {
        shadowOf(app).grantPermissions(ACTIVITY_RECOGNITION, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION,
                ACCESS_BACKGROUND_LOCATION, POST_NOTIFICATIONS);
        PowerManager powerManager = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        // The package name must match the app's, because that is the package the battery check
        // asks PowerManager about.
        shadowOf(powerManager).setIgnoringBatteryOptimizations("com.cyronia.mileiq", true);
        // The store starts disabled, so the later isEnabled check shows that constructing the view
        // model enabled it.
        assertFalse(store.isEnabled());

        PermissionsViewModel viewModel = newViewModel();
        // With nothing left to ask, construction alone emits AllPermissionsSet rather than
        // SetupCompleted, without any call to advance().
        assertEquals(Collections.singletonList(PermissionEvent.AllPermissionsSet.INSTANCE), viewModel.getPermissionEvents().getValue());
        assertTrue(store.isEnabled());
    }
}
