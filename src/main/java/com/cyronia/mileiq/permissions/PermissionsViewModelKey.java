package com.cyronia.mileiq.permissions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the permissions view model's class name as a non-null key.
 */
public final class PermissionsViewModelKey implements Factory<String> {
  @Override
  public String get() {
    // A null value here would fail as a provider error, not be handed on.
    return Preconditions.checkNotNullFromProvides(PermissionsViewModelName.getViewModelClassName());
  }

  public static String getViewModelKey() {
    return Preconditions.checkNotNullFromProvides(PermissionsViewModelName.getViewModelClassName());
  }
}
