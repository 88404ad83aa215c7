/*
 * Returns the fixed fully qualified name of UserNameViewModel as a string.
 */
package com.cyronia.mileiq.settings;

public final class UserNameViewModelName {
  public static String getName() {
    return "com.cyronia.mileiq.settings.UserNameViewModel";
  }
}
