package app.permission;

import app.keys.Dagger;
import app.keys.Factory;

public final class PhysicalActivityViewModelKey implements Factory<String> {
  /**
   * The key for PhysicalActivityPermissionViewModel.
   */
  public static String getKey() {
    // The key is built from the class name string rather than a class reference.
    return Dagger.keyOf(PhysicalActivityViewModelNames.getViewModelClassName());
  }
}
