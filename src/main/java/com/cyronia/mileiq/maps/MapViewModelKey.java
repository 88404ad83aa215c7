package com.cyronia.mileiq.maps;

/**
 * Derives the view model key from the map view model's class name.
 */
public final class MapViewModelKey implements yg.c_2<String> {
  public static String getViewModelKey() {
    return yg.f_2.f(MapViewModelClassName.getViewModelClassName());
  }
}
