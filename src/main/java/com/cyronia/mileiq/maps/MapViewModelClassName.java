/*
 * Supplies MapViewModel's fully qualified class name as a fixed string.
 */
package com.cyronia.mileiq.maps;

public final class MapViewModelClassName {
  public static String getViewModelClassName() {
    return "com.cyronia.mileiq.maps.MapViewModel";
  }
}
