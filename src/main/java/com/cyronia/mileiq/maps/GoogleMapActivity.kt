/*
 * Shows a full-screen Google map of one trip's start and end points. onCreate attaches a
 * SupportMapFragment, hands the intent's ShowMapEvent to MapViewModel and collects its routeState
 * while the fragment is started, and showRoute draws each non-null RouteMap. The view model
 * publishes the route only after onMapReady calls publishRoute. It publishes it again with
 * mapLoaded set once the map finishes loading, which switches the camera from a fixed zoom to
 * fitting both points.
 */
package com.cyronia.mileiq.maps

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import androidx.activity.viewModels
import androidx.annotation.DrawableRes
import androidx.fragment.app.commit
import app.ui.binding.FragmentContainerHeaderBinding
import app.util.AppLog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.cyronia.mileiq.R
import com.cyronia.mileiq.events.ShowMapEvent
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import logging.Logger2
import kotlin.math.roundToInt

@AndroidEntryPoint
class GoogleMapActivity : Hilt_GoogleMapActivity(), OnMapReadyCallback {
    private lateinit var binding: FragmentContainerHeaderBinding
    /**
     * Null until onMapReady runs; every map call in showRoute goes through ?. so nothing is drawn
     * before then.
     */
    private var googleMap: GoogleMap? = null

    private val viewModel: MapViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLog.logInfo("GoogleMapActivity.onCreate")
        super.onCreate(savedInstanceState)

        // Requests the latest renderer before the map fragment is created; the callback only logs
        // which renderer was actually chosen.
        MapsInitializer.initialize(this, MapsInitializer.Renderer.LATEST) { renderer ->
            logRenderer(renderer)
        }

        binding = FragmentContainerHeaderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.header.toolbar)

        // Reuses a fragment the fragment manager already restored into the container, for example
        // after a rotation, so a second map is not stacked on top; only a fresh instance is built
        // with the map id from resources.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.container) as? SupportMapFragment
            ?: SupportMapFragment.newInstance(
                GoogleMapOptions().mapId(resources.getString(R.string.google_map_id))
            )
        // A restored fragment is already added, so committing it again is skipped.
        if (!mapFragment.isAdded) {
            supportFragmentManager.commit {
                setReorderingAllowed(true)
                add(R.id.container, mapFragment)
            }
        }
        // onMapReady is called back later on the main thread, once the GoogleMap is available.
        mapFragment.getMapAsync(this)

        // The extra may be absent; showEvent then keeps whatever route the view model already
        // holds.
        viewModel.showEvent(intent.getParcelableExtra<ShowMapEvent>("MAP_EVENT"))

        // Collection is tied to the map fragment's lifecycle, so it pauses when the fragment stops
        // and, on restart, receives the current StateFlow value again.
        mapFragment.lifecycleScope.launch {
            mapFragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.routeState.collect { routeMap ->
                    if (routeMap != null) {
                        showRoute(routeMap)
                    }
                }
            }
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        googleMap.uiSettings.isZoomControlsEnabled = true
        // Only from here does the view model start emitting the route, so showRoute is not reached
        // with a route before googleMap is assigned.
        viewModel.publishRoute()
        // Fires once the map has rendered; the resulting second emission with mapLoaded = true
        // makes showRoute animate the camera to fit both markers.
        googleMap.setOnMapLoadedCallback { onMapLoaded() }
    }

    /** Draw a drawable resource into a new bitmap of its intrinsic size. */
    private fun drawableToBitmap(@DrawableRes id: Int): Bitmap {
        val vectorDrawable = resources.getDrawable(id, theme)
        val bitmap = Bitmap.createBitmap(
            vectorDrawable.intrinsicWidth,
            vectorDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
        vectorDrawable.draw(canvas)
        return bitmap
    }

    /**
     * Round trips use the small_circle drawables and one-way trips use marker_a and marker_b; for
     * example roundTrip = false and isStartMarker = true gives marker_a.
     */
    private fun getMarkerIcon(isStartMarker: Boolean, roundTrip: Boolean): BitmapDescriptor =
        when (roundTrip) {
            false -> when (isStartMarker) {
                true -> BitmapDescriptorFactory.fromBitmap(drawableToBitmap(R.drawable.marker_a))
                else -> BitmapDescriptorFactory.fromBitmap(drawableToBitmap(R.drawable.marker_b))

            }
            true -> when (isStartMarker) {
                true -> BitmapDescriptorFactory.fromBitmap(drawableToBitmap(R.drawable.small_circle_start))
                else -> BitmapDescriptorFactory.fromBitmap(drawableToBitmap(R.drawable.small_circle_end))
            }
        }

    /**
     * Builds the start and end markers from the route and positions the camera; it runs for each
     * non-null route the collector receives.
     */
    private fun showRoute(routeMap: MapViewModel.RouteMap) {
        val startLatLng = LatLng(routeMap.start.lat, routeMap.start.lon)
        val endLatLng = LatLng(routeMap.end.lat, routeMap.end.lon)
        // we want the entire route to be in view
        val bounds = LatLngBounds.builder()
            .include(startLatLng)
            .include(endLatLng)
            .build()

        // titles longer than 28 characters are shortened to 26 characters plus ".."
        val startTitle =
            getString(R.string.date_edit_direction_from, routeMap.start.name).let {
                // Keeps every title at most 28 characters: a 30-character title becomes its first
                // 26 characters plus "..", 28 in all, while a 28-character title is left as is.
                if (it.length <= 28) it else it.take(26) + ".."
            }
        val endTitle = getString(R.string.date_edit_direction_to, routeMap.end.name).let {
            if (it.length <= 28) it else it.take(26) + ".."
        }

        val markerOptionsFrom =
            MarkerOptions().position(startLatLng).title(startTitle).apply {
                // A snippet is set only when info is non-null, so otherwise the info window shows
                // just the title.
                routeMap.start.info?.let { snippet(it) }
            }
        val markerOptionsTo =
            MarkerOptions().position(endLatLng).title(endTitle).apply {
                routeMap.end.info?.let { snippet(it) }
            }

        markerOptionsFrom.icon(getMarkerIcon(true, routeMap.isRoundTrip))
        markerOptionsTo.icon(getMarkerIcon(false, routeMap.isRoundTrip))

        // add the markers to the map
        val startMarker = googleMap?.addMarker(markerOptionsFrom)
        val endMarker = googleMap?.addMarker(markerOptionsTo)

        // The map shows at most one info window at a time, so showStartInfo decides which
        // endpoint's window opens.
        if (routeMap.showStartInfo) {
            startMarker?.showInfoWindow()
        } else {
            endMarker?.showInfoWindow()
        }

        // Fitting bounds with padding needs a laid-out map, which is why it waits for the
        // mapLoaded flag set by onMapLoaded.
        if (routeMap.mapLoaded) {
            // animate the new bounds to the device screen dimensions w/ padding
            googleMap?.animateCamera(
                CameraUpdateFactory.newLatLngBounds(
                    bounds,
                    resources.getDimension(R.dimen.standard_eight).roundToInt()
                )
            )
        } else {
            // Before the map has loaded, the camera only centers on the midpoint of both points at
            // DEFAULT_ZOOM without fitting them.
            googleMap?.moveCamera(CameraUpdateFactory.zoomTo(DEFAULT_ZOOM));
            googleMap?.moveCamera(CameraUpdateFactory.newLatLng(bounds.center))
        }
    }

    /**
     * Forwards the map's loaded callback so the view model re-emits the route with mapLoaded =
     * true.
     */
    private fun onMapLoaded() {
        viewModel.markMapLoaded()
    }

    /**
     * Up navigation closes this screen rather than opening a parent activity.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onStart() {
        super.onStart()
        // Each start begins a new timed session that onStop reports, so every start and stop pair
        // yields one analytics event.
        viewModel.startSession()
    }

    override fun onStop() {
        super.onStop()
        viewModel.trackSessionEnd()
    }

    companion object {
        private fun logRenderer(renderer: MapsInitializer.Renderer) {
            Logger2.debug("GoogleMapActivity.onCreate: Map renderer being used: %s", renderer.name)
        }

        /**
         * Zoom level used by showRoute's camera move before the map has loaded.
         */
        private const val DEFAULT_ZOOM = 12.0f
    }
}
