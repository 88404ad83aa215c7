/*
 * Hands out one fixed class-name string, used as a map key, through both the Factory's get and the
 * static getKey.
 */
package com.cyronia.mileiq.reports;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the class name of MonthsListViewModel, the key under which the view-model component provides it.
 */
public final class MonthsListViewModelKeyProvider implements Factory<String> {
  @Override
  public String get() {
    return getKey();
  }

  public static String getKey() {
    // The literal is never null, so this check always passes.
    return Preconditions.checkNotNullFromProvides("com.cyronia.mileiq.reports.MonthsListViewModel");
  }
}
