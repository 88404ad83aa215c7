/*
 * Lets a component inject dependencies into a UserNameActivity instance.
 */
package com.cyronia.mileiq.settings;

public interface UserNameActivityInjector {
  void injectUserNameActivity(UserNameActivity userNameActivity);
}
