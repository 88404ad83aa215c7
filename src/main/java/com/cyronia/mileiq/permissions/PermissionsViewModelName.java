package com.cyronia.mileiq.permissions;

/**
 * Identifies the permissions view model by its class name.
 */
public final class PermissionsViewModelName {
  /**
   * Returns the fully qualified view model class name as a fixed string.
   */
  public static String getViewModelClassName() {
    return "com.cyronia.mileiq.permissions.PermissionsViewModel";
  }
}
