/*
 * Injector entry point that the fragment base casts its generated component to.
 */
package notificationpermission;

/**
 * Injects a {@link NotificationPermissionsFragment}; implemented by the fragment component.
 */
public interface NotificationPermissionsFragmentInjector {
  void inject(NotificationPermissionsFragment fragment);
}
