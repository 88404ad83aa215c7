package com.cyronia.mileiq.settings;

import dagger.internal.Factory; // was yg.c_2

/**
 * Supplies the view model name as a key.
 */
public final class UserNameViewModelKeyProvider implements c_2<String> {
  public static String provide() {
    return dagger.internal.Preconditions.f(UserNameViewModelName.getName());
  }
}
