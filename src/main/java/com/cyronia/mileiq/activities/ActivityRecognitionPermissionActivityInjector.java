/*
 * A component implements this to set ActivityRecognitionPermissionActivity's members through
 * inject.
 */
package com.cyronia.mileiq.activities;

/**
 * Injects the members of {@link ActivityRecognitionPermissionActivity}.
 */
public interface ActivityRecognitionPermissionActivityInjector {
  void inject(ActivityRecognitionPermissionActivity activity);
}
