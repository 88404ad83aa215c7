/*
 * Implemented by the generated component; BaseFragment.injectOnce casts to it and calls it once.
 */
package app.settings.vehicles;

/**
 * Injects the members of {@link SettingsVehiclesFragment}.
 */
public interface SettingsVehiclesFragment_GeneratedInjector {
  void injectSettingsVehiclesFragment(SettingsVehiclesFragment fragment);
}
