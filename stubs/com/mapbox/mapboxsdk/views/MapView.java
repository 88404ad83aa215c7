/* Stand-in for an older map SDK (map renderer, not served): only the members the app calls. */
package com.mapbox.mapboxsdk.views;

import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map view that draws no tiles: it keeps the center, markers, visible bounds and selected marker
 * it is given, and reports a drag on it as a scroll.
 */
public class MapView extends FrameLayout {

    public interface OnScrollListener {
        void onScroll();
    }

    private final List<Marker> markers = new ArrayList<>();
    private OnScrollListener scrollListener;
    private String styleUrl;
    private boolean compassEnabled = true;
    private LatLng center;
    private LatLng[] visibleBounds;
    private Marker selectedMarker;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores the bundle, so a center saved by onSaveInstanceState is never restored; the SDK
     * restores its camera from it here.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        markers.clear();
        selectedMarker = null;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (center != null) {
            outState.putDouble("mapview.latitude", center.getLatitude());
            outState.putDouble("mapview.longitude", center.getLongitude());
        }
    }

    public void setStyleUrl(String styleUrl) {
        this.styleUrl = styleUrl;
    }

    public void setCompassEnabled(boolean compassEnabled) {
        this.compassEnabled = compassEnabled;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }

    /** Centers the map on the point. */
    public void setLatLng(LatLng latLng) {
        this.center = latLng;
    }

    public LatLng getLatLng() {
        return center;
    }

    public List<Marker> addMarkers(List<MarkerOptions> options) {
        List<Marker> added = new ArrayList<>();
        for (MarkerOptions option : options) {
            added.add(new Marker(option));
        }
        markers.addAll(added);
        return added;
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** Fits the view to the points (the padding and animation have no effect without tiles). */
    public void setVisibleCoordinateBounds(LatLng[] coordinates, RectF padding, boolean animated) {
        this.visibleBounds = coordinates.clone();
        double lat = 0;
        double lng = 0;
        for (LatLng point : coordinates) {
            lat += point.getLatitude();
            lng += point.getLongitude();
        }
        if (coordinates.length > 0) {
            // The center is the mean of the points, not the middle of their bounds as a fitted
            // camera would give: points at latitudes 0, 0 and 3 center at 1, not 1.5.
            center = new LatLng(lat / coordinates.length, lng / coordinates.length);
        }
    }

    public void selectMarker(Marker marker) {
        this.selectedMarker = marker;
    }

    public Marker getSelectedMarker() {
        return selectedMarker;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && scrollListener != null) {
            scrollListener.onScroll();
        }
        return true;
    }
}
