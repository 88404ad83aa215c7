/*
 * Provides the fully qualified class name of the drive-list activity view model as a non-null
 * String, and get() returns the same constant as getKey().
 */
package com.cyronia.mileiq.drivelist;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the class name of DriveListActivityViewModel, the key under which the view-model component provides it.
 */
public final class DriveListViewModelKey implements Factory<String> {
  @Override
  public String get() {
    return getKey();
  }

  public static String getKey() {
    return Preconditions.checkNotNullFromProvides("com.cyronia.mileiq.drivelist.DriveListActivityViewModel");
  }
}
