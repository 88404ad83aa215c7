/*
 * The activity component implements this, and the generated Hilt base casts its component to it
 * once per activity.
 */
package com.cyronia.mileiq.activities;

/**
 * Injects the members of {@link DeviceSettingsCheckActivity}.
 */
public interface DeviceSettingsCheckActivityInjector {
  void inject(DeviceSettingsCheckActivity activity);
}
