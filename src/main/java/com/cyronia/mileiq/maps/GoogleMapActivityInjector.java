/*
 * Component contract that Hilt_GoogleMapActivity calls once to inject GoogleMapActivity's fields.
 */
package com.cyronia.mileiq.maps;

public interface GoogleMapActivityInjector {

  void inject(GoogleMapActivity googleMapActivity);
}
