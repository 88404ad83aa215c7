package com.cyronia.mileiq.service.events;

/**
 * Posted to restart the search for Bluetooth devices on the vehicle screens.
 */
public class BluetoothSearchEvent {
}
