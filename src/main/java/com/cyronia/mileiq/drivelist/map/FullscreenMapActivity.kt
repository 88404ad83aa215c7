/*
 * Shows a trip's start and end points as two labelled markers on a full-screen map. onCreate
 * reuses or attaches a SupportMapFragment, passes the intent's map data to the view model, and
 * collects the view model's route flow while the fragment is started, drawing each non-null route
 * with showMarkers. onMapReady stores the GoogleMap and notifies the view model, and the
 * map-loaded callback notifies it again. Until onMapReady runs, map is null and every map call in
 * showMarkers does nothing. onStart and onStop report session start and view tracking to the view
 * model.
 */
package com.cyronia.mileiq.drivelist.map

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.activity.viewModels
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.util.AppLog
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
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.cyronia.mileiq.R
import com.cyronia.mileiq.drivelist.map.model.MapData
import app.ui.binding.FrameTextBinding
import app.ui.binding.ToolbarFragmentBinding
import kotlinx.coroutines.launch
import logging.Logger2
import kotlin.math.roundToInt

class FullscreenMapActivity : Hilt_FullscreenMapActivity(),
  OnMapReadyCallback,
  GoogleMap.InfoWindowAdapter {

  companion object Launcher {
    /**
     * The extra key "map_data" must match the key read in onCreate, or the activity opens with no
     * route.
     */
    fun createIntent(context: Context, mapData: MapData): Intent {
      val intent = Intent(context, FullscreenMapActivity::class.java)
      intent.putExtra("map_data", mapData)
      return intent
    }
  }

  private val viewModel: FullscreenMapViewModel by viewModels()
  private lateinit var binding: ToolbarFragmentBinding
  /**
   * Stays null until onMapReady, so every use goes through a safe call.
   */
  private var map: GoogleMap? = null

  /**
   * The marker title goes into subtitleText and the snippet into titleText. Inflating with a null
   * parent gives a new view on each call.
   */
  private fun createInfoView(marker: Marker): View {
    val body = FrameTextBinding.inflate(layoutInflater, null, false)
    body.subtitleText.text = marker.title
    body.titleText.text = marker.snippet
    return body.root
  }

  override fun getInfoContents(marker: Marker): View? {
    return createInfoView(marker)
  }

  /**
   * Because this returns a non-null view, the map uses it as the whole info window and does not
   * fall back to getInfoContents.
   */
  override fun getInfoWindow(marker: Marker): View? {
    return createInfoView(marker)
  }

  /**
   * Draws the drawable at its intrinsic size. That size must be positive, because createBitmap
   * rejects a zero or negative width or height.
   */
  private fun drawableToBitmap(idRes: Int): Bitmap {
    @Suppress("DEPRECATION")
    val drawable = resources.getDrawable(idRes, theme)
    val canvas = Canvas()
    val bitmap = Bitmap.createBitmap(
      drawable.intrinsicWidth,
      drawable.intrinsicHeight,
      Bitmap.Config.ARGB_8888
    )
    canvas.setBitmap(bitmap)
    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    drawable.draw(canvas)
    return bitmap
  }

  /**
   * Round trips use ic_round_trip_round for the start and ic_round_trip_start for the end. Other
   * trips use ic_marker_start and ic_marker_end.
   */
  private fun markerIcon(isStart: Boolean, isRoundTrip: Boolean): BitmapDescriptor {
    return if (isRoundTrip) {
      if (isStart) {
        BitmapDescriptorFactory.fromBitmap(drawableToBitmap(R.drawable.ic_round_trip_round))
      } else {
        BitmapDescriptorFactory.fromBitmap(drawableToBitmap(R.drawable.ic_round_trip_start))
      }
    } else {
      if (isStart) {
        BitmapDescriptorFactory.fromBitmap(drawableToBitmap(R.drawable.ic_marker_start))
      } else {
        BitmapDescriptorFactory.fromBitmap(drawableToBitmap(R.drawable.ic_marker_end))
      }
    }
  }

  private fun showMarkers(routeMap: FullscreenMapViewModel.RouteMap) {
    val startPosition = LatLng(routeMap.start.lat, routeMap.start.lon)
    val endPosition = LatLng(routeMap.end.lat, routeMap.end.lon)
    // These bounds span both points and are used below for fitting or centering the camera.
    val bounds = LatLngBounds.builder().include(startPosition).include(endPosition).build()

    val isRoundTrip = routeMap.isRoundTrip

    // Round-trip titles are the bare place name. Other titles are wrapped in the marker_start
    // format string.
    val startTitle = if (isRoundTrip) {
      routeMap.start.name.toString()
    } else {
      getString(R.string.marker_start, routeMap.start.name)
    }

    // Titles longer than 28 characters are cut to 26 characters plus ".."
    val finalStartTitle = if (startTitle.length > 28) {
      // A 30-character title becomes its first 26 characters plus "..", 28 in total. A title of 28
      // characters or fewer is kept as is.
      startTitle.take(26) + ".."
    } else {
      startTitle
    }

    val endTitle = if (isRoundTrip) {
      routeMap.end.name.toString()
    } else {
      getString(R.string.marker_end, routeMap.end.name)
    }

    val finalEndTitle = if (endTitle.length > 28) {
      endTitle.take(26) + ".."
    } else {
      endTitle
    }

    val mStart = MarkerOptions()
      .position(startPosition)
      .title(finalStartTitle)
    // A round-trip start snippet combines the start's first info and the end's last info. If
    // either list is null or empty, toString passes the text "null".
    val startSnippet = if (isRoundTrip) getString(
      R.string.info_view_round_trip_name,
      routeMap.start.info?.firstOrNull().toString(),
      routeMap.end.info?.lastOrNull().toString()
    ) else {
      routeMap.start.info?.firstOrNull()
    }
    // A one-way snippet is null when info is null or empty, and then no snippet is set.
    if (startSnippet != null) {
      mStart.snippet(startSnippet)
    }

    val mEnd = MarkerOptions()
      .position(endPosition)
      .title(finalEndTitle)
    // This mirrors the start snippet: the end's first info and the start's last info.
    val endSnippet = if (isRoundTrip) getString(
      R.string.marker_end_round_trip,
      routeMap.end.info?.firstOrNull().toString(),
      routeMap.start.info?.lastOrNull().toString()
    ) else {
      routeMap.end.info?.firstOrNull()
    }
    if (endSnippet != null) {
      mEnd.snippet(endSnippet)
    }

    mStart.icon(markerIcon(true, isRoundTrip))
    mEnd.icon(markerIcon(false, isRoundTrip))

    val startMarker = map?.addMarker(mStart)
    val endMarker = map?.addMarker(mEnd)
    // Only one info window is open at a time, so showStartInfo picks which marker shows it.
    if (routeMap.showStartInfo) {
      startMarker?.showInfoWindow()
    } else {
      endMarker?.showInfoWindow()
    }

    // Builds a camera update to include both markers
    if (routeMap.mapLoaded) {
      val padding = resources.getDimension(R.dimen.map_padding).roundToInt()
      map?.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding))
    } else {
      map?.moveCamera(CameraUpdateFactory.zoomTo(12f))
      map?.moveCamera(CameraUpdateFactory.newLatLng(bounds.center))
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    AppLog.logInfo("FullscreenMapActivity.onCreate")
    super.onCreate(savedInstanceState)

    // Asks for the latest renderer before any map is created; the callback logs the renderer
    // actually granted.
    MapsInitializer.initialize(
      this,
      MapsInitializer.Renderer.LATEST
    ) { renderer ->
      Logger2.logger.log("FullscreenMapActivity.onCreate: Map renderer being used: %s", renderer.name)
    }

    binding = ToolbarFragmentBinding.inflate(layoutInflater)
    val view = binding.root
    setContentView(view)

    setSupportActionBar(binding.toolbar)
    applyStatusBar(R.color.controlBackground)

    val mapId = resources.getString(R.string.light_theme_map_id)
    // After recreation, the fragment already in mapContainer is reused. The isAdded check prevents
    // a second fragment from being added on top of it.
    val mapFragment = supportFragmentManager.findFragmentById(R.id.mapContainer) as? SupportMapFragment
      ?: SupportMapFragment.newInstance(
        GoogleMapOptions().mapId(mapId)
      )
    if (!mapFragment.isAdded) {
      supportFragmentManager
        .beginTransaction()
        .setReorderingAllowed(true)
        .add(R.id.mapContainer, mapFragment)
        .commit()
    }
    mapFragment.getMapAsync(this)

    @Suppress("DEPRECATION")
    val mapData: MapData? = intent.getParcelableExtra("map_data")
    mapData?.let {
      viewModel.loadMapData(it)
    }

    // Collection is tied to the fragment's lifecycle. It stops below STARTED and restarts when the
    // fragment starts again.
    mapFragment.lifecycleScope.launch {
      mapFragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
        viewModel.route.collect { routeMap ->
          routeMap?.let {
            showMarkers(it)
          }
        }
      }
    }
  }

  override fun onMapReady(googleMap: GoogleMap) {
    // The map is stored before the view model is told, so a route emitted in response can place
    // markers.
    this.map = googleMap
    googleMap.uiSettings.isZoomControlsEnabled = true
    map?.setInfoWindowAdapter(this)
    this.viewModel.onMapReady()
    googleMap.setOnMapLoadedCallback {
      viewModel.onMapLoaded()
    }
  }

  override fun onStart() {
    super.onStart()
    viewModel.recordSessionStart()
  }

  override fun onStop() {
    super.onStop()
    // Runs on every stop, so a session that is stopped and restarted reports more than once.
    viewModel.trackFullscreenView()
  }

  override fun onSupportNavigateUp(): Boolean {
    finish()
    return true
  }

  fun applyStatusBar(@ColorRes colorRes: Int) {
    val window: Window? = this.window
    if (window != null) {
      val insetsController = WindowInsetsControllerCompat(window, window.decorView)
      // A light status-bar appearance draws dark icons over the given background color.
      insetsController.isAppearanceLightStatusBars = true
      window.statusBarColor = ContextCompat.getColor(this, colorRes)
    }
  }
}
