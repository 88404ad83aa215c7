/*
 * Contract for one battery-related setting: availability, a numeric status, opening its settings
 * screen, and the text and settings target shown for it.
 */
package app.battery;

import android.app.Activity;

interface BatteryOption {
  boolean isAvailable(Activity activity);

  int refreshStatus(Activity activity);

  void openSettings(Activity activity);

  boolean isPreferred(Activity activity);

  void setStatus(int status);

  String getSettingsPackage();

  void setSettingsPackage(String pkg);

  boolean hasSettingsClass();

  String getDescription();

  String getName();

  int getStatus();
}
