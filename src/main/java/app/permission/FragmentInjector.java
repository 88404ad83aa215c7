package app.permission;

/**
 * Injects a {@link PhysicalActivityPermissionFragment}.
 */
public interface FragmentInjector {
  /**
   * Supplies the permission fragment's dependencies into its fields.
   */
  void inject(PhysicalActivityPermissionFragment target);
}
