/*
 * get and the static getKey both return the same fixed class-name string. checkNotNullFromProvides
 * only checks for null, which a literal never is, so the key never changes.
 */
package batteryoptimization;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the class name of BatteryOptimizationViewModel, the key under which the view-model component provides it.
 */
public final class BatteryOptimizationViewModelKey implements Factory<String> {
  @Override
  public String get() {
    return getKey();
  }

  public static String getKey() {
    return Preconditions.checkNotNullFromProvides("com.cyronia.mileiq.permissions.ui.batteryoptimization.BatteryOptimizationViewModel");
  }
}
