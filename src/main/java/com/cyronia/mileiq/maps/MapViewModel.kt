/*
 * Holds one trip's route for the map screen and controls when it is published. routeState stays
 * null until the activity reports the map ready through publishRoute, and it is emitted again with
 * mapLoaded set after markMapLoaded. The view model also times the screen session between
 * startSession and trackSessionEnd, and reports it to analytics along with flags from the event.
 */
package com.cyronia.mileiq.maps

import androidx.lifecycle.ViewModel
import app.analytics2.AnalyticsCoreManager
import com.cyronia.mileiq.events.ShowMapEvent
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

class MapViewModel @Inject constructor(
        private val analyticsCoreManager: AnalyticsCoreManager
) : ViewModel() {
    /**
     * These three are copied from the last ShowMapEvent and are read only by trackSessionEnd.
     */
    private var isStart: Boolean = false
    private var isNamedLocation: Boolean = false
    private var namedLocationCount: Int = 0
    /**
     * Set by publishRoute; until then showEvent stores the route without emitting it.
     */
    private var mapReady: Boolean = false
    private var routeMap: RouteMap? = null
    private val _routeState = MutableStateFlow<RouteMap?>(null)
    val routeState = _routeState.asStateFlow()
    private var sessionStart: Date? = null

    fun showEvent(event: ShowMapEvent?) {
        // A null event leaves routeMap and the analytics fields unchanged.
        event?.let {
            val start = Location(it.startLat, it.startLng, it.startTitle, it.startInfo)
            val end = Location(it.endLat, it.endLng, it.endTitle, it.endInfo)
            routeMap = RouteMap(start, end, it.isRoundTrip, it.isStart)
            isStart = it.isStart
            isNamedLocation = it.isNamedLocation
            namedLocationCount = it.countOfAlveTo
        }
        if (mapReady) {
            // Once the map is ready, a new route is emitted at once; StateFlow drops it if it
            // equals the current value.
            routeMap?.let { _routeState.value = it }
        }
    }

    fun markMapLoaded() {
        // mapLoaded becomes true only here; with no route this publishes null, which the activity
        // ignores.
        routeMap = routeMap?.copy(mapLoaded = true)
        _routeState.value = routeMap
    }

    fun publishRoute() {
        mapReady = true
        _routeState.value = routeMap
    }

    data class RouteMap(val start: Location, val end: Location, val isRoundTrip: Boolean, val showStartInfo: Boolean, val mapLoaded: Boolean = false)

    data class Location(val lat: Double, val lon: Double, val name: String?, val info: String?)

    fun startSession() {
        sessionStart = Date()
    }

    fun trackSessionEnd() {
        val properties = JSONObject()
        sessionStart?.let {
            // Whole seconds by integer division, so 90500 ms gives 90; the property is omitted
            // when startSession was never called.
            properties.put("Session Length (Seconds)", (Date().time - it.time)/1000)
        }
        properties.put("Named Location Count", namedLocationCount)
        properties.put("Is Start", isStart)
        properties.put("Is Named Location", isNamedLocation)

        analyticsCoreManager.trackMixpanel("Full Screen Map View", properties);
    }
}
