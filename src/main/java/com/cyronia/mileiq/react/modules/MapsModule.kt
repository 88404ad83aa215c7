/*
 * Gives JavaScript two map helpers. showMap turns a drive's endpoints and times into MapData and
 * opens FullscreenMapActivity from the current activity. signMapUrl passes a URL through UrlSigner
 * and hands the result back to a promise.
 */
package com.cyronia.mileiq.react.modules

import android.app.Activity

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.cyronia.mileiq.drivelist.map.FullscreenMapActivity
import com.cyronia.mileiq.drivelist.map.model.MapData
import com.cyronia.mileiq.maps.UrlSigner

import java.util.Date

class MapsModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "MapsModule"
    }

    @ReactMethod
    fun showMap(
            startLat: Double,
            startLng: Double,
            endLat: Double,
            endLng: Double,
            startName: String,
            startTime: String?,
            endName:String,
            endTime:String?
    ) {

        val activity :Activity? = currentActivity
        // Without a current activity there is nothing to launch from, so the call returns and no
        // map opens.
        if (activity == null) {
            return
        }
        val dateFormat = android.text.format.DateFormat.getTimeFormat(activity)
        // Times arrive as epoch milliseconds in strings and are formatted with the device's time
        // format. A non-numeric string makes toLong throw, and a null time becomes an empty entry.
        val mappedStartTime = startTime?.let { dateFormat.format(Date(it.toLong())) }
        val mappedEndTime =  endTime?.let { dateFormat.format(Date(it.toLong())) }
        val mapData = MapData(startName, endName,
                listOf(mappedStartTime.orEmpty()),
                listOf(mappedEndTime.orEmpty()),
                startLat,
                startLng,
                endLat,
                endLng,
                false)


        activity.startActivity(FullscreenMapActivity.createIntent(activity, mapData))
    }

    @ReactMethod
    fun signMapUrl(urlString: String, promise: Promise) {
        promise.resolve(UrlSigner.signUrl(urlString))
    }
}
