package permissionstore;

/**
 * Stored state of the permission onboarding. Only what the launcher reads is declared here.
 */
public interface PermissionStore {
    /**
     * True once the onboarding is over and missing permissions are shown as cards in the drive
     * list instead.
     */
    boolean isEnabled();
}
