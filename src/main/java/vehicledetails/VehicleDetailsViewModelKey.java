/*
 * Provides the view model's fully qualified class name as a string key. get and the static getKey
 * return the same constant, checked non-null as a provided value.
 */
package vehicledetails;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the class name of VehicleDetailsViewModel, the key under which the view-model component provides it.
 */
public final class VehicleDetailsViewModelKey implements Factory<String> {
  @Override
  public String get() {
    return getKey();
  }

  public static String getKey() {
    return Preconditions.checkNotNullFromProvides("com.cyronia.mileiq.settings.v2.vehicles.details.VehicleDetailsViewModel");
  }
}
