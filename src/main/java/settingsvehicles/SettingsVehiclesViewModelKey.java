/*
 * A Dagger factory for a fixed string: get and the static getKey both return the view model's
 * fully qualified name, wrapped in a null check that this literal always passes.
 */
package settingsvehicles;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the class name of SettingsVehiclesViewModel, the key under which the view-model component provides it.
 */
public final class SettingsVehiclesViewModelKey implements Factory<String> {
  @Override
  public String get() {
    return getKey();
  }

  public static String getKey() {
    return Preconditions.checkNotNullFromProvides("com.cyronia.mileiq.settings.v2.vehicles.SettingsVehiclesViewModel");
  }
}
