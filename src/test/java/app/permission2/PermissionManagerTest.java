/*
 * Checks the onboarding steps PermissionManagerImpl publishes, built from the permissions
 * Robolectric reports as granted and the state PermissionStoreImpl keeps. newManager builds a
 * fresh manager over the same application, so a second instance shows what was stored. ids and
 * byId read the step list by id. The tests cover the first run, a grant during the flow, the
 * stored mode, the state after reset, and how refresh and sync differ.
 */
package app.permission2;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.ACTIVITY_RECOGNITION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import app.filter.Permission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import permissionstore.PermissionStoreImpl;

/**
 * The permission onboarding's list of steps, as the manager builds it from the device's grants
 * and the stored onboarding state.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private PermissionManagerImpl newManager() {
        return new PermissionManagerImpl(new PermissionStoreImpl(app), new PermissionsFactory(app));
    }

    private static List<String> ids(List<Permission> permissions) {
        List<String> ids = new ArrayList<>();
        for (Permission permission : permissions) {
            ids.add(permission.getId());
        }
        return ids;
    }

    private static Permission byId(List<Permission> permissions, String id) {
        for (Permission permission : permissions) {
            if (permission.getId().equals(id)) {
                return permission;
            }
        }
        // Failing here names the missing id instead of causing a null failure further on.
        throw new AssertionError("no step " + id);
    }

    @Test
    public void onboardingAsksEveryStepThenOnlyTheMissingOnes() {
        PermissionManagerImpl manager = newManager();
        List<Permission> steps = manager.getPermissionsFlow().getValue();
        // Before onboarding, every step is listed in this order and each is required.
        assertEquals(Arrays.asList("physical_activity", "location_access", "optimize_battery_usage", "post_notification"), ids(steps));
        for (Permission step : steps) {
            assertTrue(step.getId(), step.isRequired());
        }
        // A fresh store gives mode -1, the same value seen again after reset.
        assertEquals(-1, manager.getMode());

        // Granting location while the flow runs marks its step done; the step stays in the flow.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION);
        manager.syncPermissions();
        steps = manager.getPermissionsFlow().getValue();
        // Sync takes in the new grants, but all four steps stay in the list.
        assertEquals(4, steps.size());
        assertTrue(byId(steps, "location_access").isGranted());
        assertFalse(byId(steps, "physical_activity").isGranted());

        // The step reached is kept across a restart until the flow ends.
        manager.setMode(1);
        // A new manager over the same store reads mode 1 back.
        assertEquals(1, newManager().getMode());

        // After reset the manager is enabled and the mode is back to -1. Location, now granted, is
        // the only step that drops out of the list.
        manager.reset();
        PermissionManagerImpl afterOnboarding = newManager();
        assertTrue(afterOnboarding.isEnabled());
        assertEquals(-1, afterOnboarding.getMode());
        assertEquals(Arrays.asList("physical_activity", "optimize_battery_usage", "post_notification"),
                ids(afterOnboarding.getPermissionsFlow().getValue()));
    }

    @Test
    public void deniedStepStaysRequiredAndRefreshNeverShrinksTheList() {
        // The denial comes before reset, so after onboarding this step is still listed and
        // required.
        shadowOf(app).denyPermissions(ACTIVITY_RECOGNITION);
        newManager().reset();
        PermissionManagerImpl manager = newManager();
        assertTrue(byId(manager.getPermissionsFlow().getValue(), "physical_activity").isRequired());

        // A grant seen by refresh keeps the shown list; only a sync drops the granted step.
        shadowOf(app).grantPermissions(ACTIVITY_RECOGNITION);
        manager.refreshPermissions();
        assertTrue(ids(manager.getPermissionsFlow().getValue()).contains("physical_activity"));
        manager.syncPermissions();
        assertFalse(ids(manager.getPermissionsFlow().getValue()).contains("physical_activity"));
    }
}
