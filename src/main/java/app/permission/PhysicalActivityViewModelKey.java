/*
 * Supplies the class-name string from PhysicalActivityViewModelNames as a key, with
 * checkNotNullFromProvides failing if that name is null.
 */
package app.permission;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PhysicalActivityViewModelKey implements Factory<String> {
  @Override
  public String get() {
    return getKey();
  }

  /**
   * The key for PhysicalActivityPermissionViewModel.
   */
  public static String getKey() {
    return Preconditions.checkNotNullFromProvides(PhysicalActivityViewModelNames.getViewModelClassName());
  }
}
