/*
 * Receives geofence broadcasts and logs every intent extra, or nothing when there are no extras.
 * It then converts the intent into a geofencing event and forwards it, wrapped as a device event,
 * to the command sink held by ServiceHolder. Any throwable raised while parsing or forwarding is
 * caught and logged as a warning, so a malformed intent does not escape onReceive.
 */
package com.cyronia.mileiq.torrorio.internal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.GeofencingEvent
import torrorio.events.DeviceEventFactory
import torrorio.events.DeviceEventWrapper
import app.service.ServiceHolder
import logging.Logger
import logging.Logger2

class GeofenceEventBroadcastReceiver : BroadcastReceiver() {
  private val commandSink = ServiceHolder.service

  override fun onReceive(context: Context, intent: Intent) {
    try {
      val bundle = intent.extras
      Logger.d("attempting to parse geofence event on. Listing Intent Extras...")
      if (bundle != null) {
        for (key in bundle.keySet()) {
          Logger.d(key + " : " + if (bundle.get(key) != null) bundle.get(key) else "NULL")
        }
      }
      with (GeofencingEvent.fromIntent(intent)) {
        Logger.d("DriveEventBroadcastReceiver onHandleIntent geofencingEvent")
        // Nothing is sent while the holder has no service, and the event is then lost.
        commandSink?.sendDeviceEvent(DeviceEventWrapper(DeviceEventFactory.createGeofence(this)))
      }
    } catch (throwable: Throwable) {
      Logger2.w(throwable, "GeofencingEvent could not be extracted")
    }
  }
}
