/*
 * Supplies the UserNameViewModel name string as a factory value; get delegates to provide, which
 * rejects a null name.
 */
package com.cyronia.mileiq.settings;

import dagger.internal.Factory;

public final class UserNameViewModelKeyProvider implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static String provide() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(UserNameViewModelName.getName());
  }
}
