/*
 * DaggerModule.inject casts generatedComponent() to this type and calls its one method.
 */
package ed;

/**
 * Injects a {@link LocationAccessPermissionsFragment}; implemented by the fragment component.
 */
public interface LocationAccessPermissionsFragmentInjector {
  void inject(LocationAccessPermissionsFragment fragment);
}
