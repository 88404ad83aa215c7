/*
 * Dagger factory that yields MapViewModel's class name as a String. The static accessor throws if
 * that name were ever null.
 */
package com.cyronia.mileiq.maps;

public final class MapViewModelKey implements dagger.internal.Factory<String> {
  @Override
  public String get() {
    return getViewModelKey();
  }

  public static String getViewModelKey() {
    return dagger.internal.Preconditions.checkNotNullFromProvides(MapViewModelClassName.getViewModelClassName());
  }
}
