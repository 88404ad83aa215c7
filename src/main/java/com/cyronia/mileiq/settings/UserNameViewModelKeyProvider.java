package com.cyronia.mileiq.settings;

import yg.c_2;

/**
 * Supplies the view model name as a key.
 */
public final class UserNameViewModelKeyProvider implements c_2<String> {
  public static String provide() {
    return yg.f_2.f(UserNameViewModelName.getName());
  }
}
