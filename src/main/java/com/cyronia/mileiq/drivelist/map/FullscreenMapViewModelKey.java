/*
 * Provides the full-screen map view model's class name as a non-null String key, and get()
 * delegates to the static getKey().
 */
package com.cyronia.mileiq.drivelist.map;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the class name of FullscreenMapViewModel, the key under which the view-model component provides it.
 */
public final class FullscreenMapViewModelKey implements Factory<String> {
  @Override
  public String get() {
    return getKey();
  }

  public static String getKey() {
    return Preconditions.checkNotNullFromProvides("com.cyronia.mileiq.drivelist.map.FullscreenMapViewModel");
  }
}
