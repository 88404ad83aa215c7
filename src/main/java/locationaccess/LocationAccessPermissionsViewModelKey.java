/*
 * Dagger factory whose get() and static getKey() both return one fixed fully qualified class name,
 * checked non-null as a @Provides result.
 */
package locationaccess;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the class name of LocationAccessPermissionsViewModel, the key under which the view-model component provides it.
 */
public final class LocationAccessPermissionsViewModelKey implements Factory<String> {
  @Override
  public String get() {
    return getKey();
  }

  public static String getKey() {
    return Preconditions.checkNotNullFromProvides("com.cyronia.mileiq.permissions.ui.location.LocationAccessPermissionsViewModel");
  }
}
