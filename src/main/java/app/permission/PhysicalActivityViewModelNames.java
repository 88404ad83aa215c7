package app.permission;

public final class PhysicalActivityViewModelNames {
  /**
   * The fully-qualified class name of PhysicalActivityPermissionViewModel.
   */
  public static String getViewModelClassName() {
    // Must match the view model's real class name exactly, since the key is derived from this
    // string.
    return "com.cyronia.mileiq.permissions.ui.physicalactivity.PhysicalActivityPermissionViewModel";
  }
}
