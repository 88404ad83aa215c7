/*
 * The one method through which the dependency graph fills this fragment's injected members.
 */
package vehicledetails;

/**
 * Injects the members of {@link VehicleDetailsFragment}.
 */
public interface VehicleDetailsFragment_GeneratedInjector {
  void injectVehicleDetailsFragment(VehicleDetailsFragment fragment);
}
