/*
 * BaseFragment.inject casts the fragment component to this type and calls inject.
 */
package batteryoptimization;

/**
 * Injects a {@link BatteryOptimizationFragment}; implemented by the fragment component.
 */
public interface BatteryOptimizationFragmentInjector {
  void inject(BatteryOptimizationFragment fragment);
}
