/*
 * Holds the state behind a fullscreen trip map. loadMapData turns a MapData into a RouteMap of
 * start and end Locations and keeps it in currentRoute, but publishes it on the route flow only
 * after onMapReady has run, so the map never receives a route before it can draw it. onMapLoaded
 * then republishes the route with mapLoaded set. Separately, recordSessionStart and
 * trackFullscreenView time the viewing session and send one analytics event, whose counts come
 * from the last loaded MapData.
 */
package com.cyronia.mileiq.drivelist.map

import androidx.lifecycle.ViewModel
import app.analytics2.AnalyticsCoreManager
import com.cyronia.mileiq.drivelist.map.model.MapData
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

class FullscreenMapViewModel @Inject constructor(
    private val analyticsCoreManager: AnalyticsCoreManager
) : ViewModel() {

    data class Location(val lat: Double, val lon: Double, val name: String?, val info: List<String>?)
    data class RouteMap(val start: Location, val end: Location, val isRoundTrip: Boolean, val showStartInfo: Boolean, val mapLoaded: Boolean = false)

    private var mapReady = false
    private var currentRoute: RouteMap? = null
    private var sessionStart: Date? = null
    private var isStart = false
    private var isNamedLocation = false
    private var namedLocationCount = 0

    private val _route = MutableStateFlow<RouteMap?>(null)
    val route: StateFlow<RouteMap?> = _route.asStateFlow()

    fun loadMapData(mapData: MapData) {
        val start = Location(
            mapData.startLat,
            mapData.startLng,
            mapData.startLocationName,
            mapData.startedAtInfo
        )
        val end = Location(
            mapData.endLat,
            mapData.endLng,
            mapData.endLocationName,
            mapData.endedAtInfo
        )
        // Start info is shown only for round trips, because the flag is copied straight from
        // isRoundTrip.
        currentRoute = RouteMap(start, end, mapData.isRoundTrip, showStartInfo = mapData.isRoundTrip)
        isStart = false
        isNamedLocation = !mapData.endLocationName.isNullOrEmpty()
        // Cached here so trackFullscreenView can report the count without keeping the MapData.
        namedLocationCount = countAlveTo(mapData)
        // Before the map is ready, the route is only stored, and onMapReady publishes it later.
        if (mapReady) {
            currentRoute?.let { _route.value = it }
        }
    }

    fun onMapLoaded() {
        // If no route has been loaded, this stays null and null is emitted.
        currentRoute = currentRoute?.copy(mapLoaded = true)
        _route.value = currentRoute
    }

    fun onMapReady() {
        mapReady = true
        // Re-emit route if it was loaded before map became ready
        _route.value = currentRoute
    }

    fun recordSessionStart() {
        sessionStart = Date()
    }

    fun trackFullscreenView() {
        val props = JSONObject()
        sessionStart?.let {
            // Integer division truncates to whole seconds, so 90,500 ms elapsed gives 90. Without
            // an earlier recordSessionStart, this key is left out.
            props.put("Session Length (Seconds)", (Date().time - it.time) / 1000)
        }
        props.put("Named Location Count", namedLocationCount)
        props.put("Is Start", isStart)
        props.put("Is Named Location", isNamedLocation)
        analyticsCoreManager.trackMixpanel("Full Screen Map View", props)
    }

    private fun countAlveTo(mapData: MapData): Int {
        var count = 0
        // Counts the non-empty names, from 0 to 2. A start of "Home" with an empty end gives 1.
        if (mapData.startLocationName.isNotEmpty()) count++
        if (mapData.endLocationName.isNotEmpty()) count++
        return count
    }
}
