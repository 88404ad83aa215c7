/*
 * Contract for the onboarding's stored progress: the flag, the step and the ids are read and
 * written separately, and reset ends the whole flow at once.
 */
package permissionstore;

import java.util.List;

/**
 * Stored state of the permission onboarding: whether it is over, the step last left and the ids
 * of the permissions it asks for.
 */
public interface PermissionStore {
    /**
     * True once the onboarding is over and missing permissions are shown as cards in the drive
     * list instead.
     */
    boolean isEnabled();

    /**
     * Index of the onboarding step last left, -1 when none.
     */
    int getMode();

    /**
     * Stores the step index that getMode returns next.
     */
    void setMode(int mode);

    /**
     * Ids of the permissions the onboarding asks for, empty before it first runs.
     */
    List<String> getPermissionIds();

    void savePermissionIds(List<String> permissionIds);

    /**
     * Ends the onboarding: marks it over and forgets its step and ids.
     */
    void reset();
}
