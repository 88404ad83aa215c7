package com.cyronia.mileiq.permissions;

/**
 * Implemented by the generated component, which injectIfNeeded reaches by a cast.
 */
public interface PostNotificationsPermissionInjector {
  /**
   * Injects the specified activity.
   *
   * @param activity the activity for injection.
   */
  void injectActivity(PostNotificationsPermissionActivity activity);
}
