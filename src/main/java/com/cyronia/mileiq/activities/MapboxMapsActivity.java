/*
 * Shows one drive's start point and, when present, its end point as markers on a full-screen
 * Mapbox map, fits the camera to them and opens one marker's info callout. The drive arrives as a
 * ShowMapEvent extra. onCreate builds the markers and posts two deferred UI tasks, each lifecycle
 * callback is passed on to the MapView, and scrolling flags the session as panned. When the user
 * leaves through Up or Back, the same event goes back to the caller with its pan, zoom and
 * session-length fields filled in, and onStop sends those figures as an analytics event.
 */
package com.cyronia.mileiq.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MenuItem;

import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.views.MapView;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.events.ShowMapEvent;
import com.cyronia.mileiq.facility.Utilities; // was d.DisplayUtils, service.facility.ActivityUtils
import com.cyronia.mileiq.service.facility.DebugLog;
import com.cyronia.mileiq.service.managers.AnalyticsManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An activity for showing a full-screen drive map. Shows start and end.
 */
public class MapboxMapsActivity extends BaseActivity implements MapView.OnScrollListener
{
    /**
     * The map view needs each activity lifecycle callback, which the overrides below pass on to
     * it.
     */
    private MapView mapView;
    /**
     * Null when the launching intent carried no event; returnResult and trackSession then do
     * nothing.
     */
    private ShowMapEvent mapEvent;
    /**
     * Set at the end of onCreate; session seconds are measured from here.
     */
    private Date startTime;

    /**
     * Copied into the returned event and into the analytics properties; panned is set by onScroll.
     */
    private boolean zoomed;
    private boolean panned;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        DebugLog.log("MapboxMapsActivity.onCreate");

        setContentView(R.layout.activity_mapbox_map);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mapView = (MapView) findViewById(R.id.mapview);
        mapView.onCreate(savedInstanceState);

        mapView.setStyleUrl(getString(R.string.mapbox_mapview_style_url_gl));
        mapView.setCompassEnabled(false);

        mapView.setOnScrollListener(this);

        final MapboxMapsActivity activity = this;

        IconFactory factory = IconFactory.getInstance(this);
        // Collects the marker positions for the camera fit; it stays empty when no event was
        // passed, and then nothing is posted.
        final ArrayList<LatLng> bounds = new ArrayList<>();
        List<MarkerOptions> markerOptionsList = new ArrayList<>();

        if (getIntent() != null)
        {
            mapEvent = getIntent().getParcelableExtra("EXTRA_SHOW_MAP_EVENT");

            if (mapEvent != null)
            {
                LatLng startLatLng = new LatLng(mapEvent.startLat, mapEvent.startLng);
                mapView.setLatLng(startLatLng);

                MarkerOptions startMarkerOptions = new MarkerOptions()
                        .position(startLatLng)
                        .title(getString(R.string.maps_label_start, mapEvent.startTitle))
                        .snippet(mapEvent.startInfo);
                startMarkerOptions.icon(factory.fromResource(R.drawable.ic_drivecard_map_start_pin));
                markerOptionsList.add(startMarkerOptions);

                bounds.add(startLatLng);
            }

            // The end marker is skipped only when both end coordinates are exactly zero: endLat 0
            // with endLng 0 counts as no end, while endLat 0 with endLng 12.5 still gets a marker.
            if (mapEvent != null && (mapEvent.endLat != 0 || mapEvent.endLng != 0))
            {
                LatLng endLatLng = new LatLng(mapEvent.endLat, mapEvent.endLng);
                MarkerOptions endMarkerOptions = new MarkerOptions()
                        .position(endLatLng)
                        .title(getString(R.string.maps_label_end, mapEvent.endTitle))
                        .snippet(mapEvent.endInfo);
                endMarkerOptions.icon(factory.fromResource(R.drawable.ic_drivecard_map_end_pin));
                markerOptionsList.add(endMarkerOptions);
                bounds.add(endLatLng);
            }

            // A non-empty list means mapEvent is non-null, which the delayed task relies on when
            // it reads isStart.
            if (bounds.size() > 0)
            {
                final List<Marker> markers = mapView.addMarkers(markerOptionsList);

                final LatLng[] coordinates = new LatLng[bounds.size()];
                bounds.toArray(coordinates);

                // Posted so the bounds fit runs later on the UI thread, after onCreate returns;
                // the liveness check skips it if the activity has gone by then.
                mapView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (Utilities.isActivityAlive(activity))
                        {
                            // Pads the fitted bounds on every side by what dpToPx returns for 80,
                            // so both pins stay clear of the screen edges.
                            int padding = Utilities.dpToPx(MapboxMapsActivity.this, 80);
                            mapView.setVisibleCoordinateBounds(coordinates, new RectF(padding, padding, padding, padding), true);
                        }
                    }
                });

                // Runs one second after posting, so the marker selection comes after the bounds
                // fit queued above, and it is guarded by the same liveness check.
                mapView.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {

                        if (Utilities.isActivityAlive(activity))
                        {
                            if (markers != null && markers.size() > 0)
                            {
                                // If this is the START, it will be the first one
                                int selection = 0;

                                // If this is an END, and there are two markers (START and END)
                                if (markers.size() > 1 && !mapEvent.isStart)
                                    selection = 1;

                                mapView.selectMarker(markers.get(selection));
                            }

                        }
                    }
                }, 1000L);

            }
        }

        startTime = new Date();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onStop()
    {
        // Analytics are sent before the map stops, with the session length so far; this runs on
        // each stop, so a session that goes to the background and comes back is reported more than
        // once.
        trackSession();
        mapView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause()
    {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Fills in the event's interaction fields and sets the event as the activity result; it runs
     * before finish and before the default back handling so the caller gets it. With no event, no
     * result is set.
     */
    private void returnResult()
    {
        if (mapEvent == null)
            return;

        Intent resultIntent = new Intent();

        mapEvent.didZoom = zoomed;
        mapEvent.didPan = panned;
        mapEvent.sessionLength = getSessionSeconds();

        resultIntent.putExtra("EXTRA_SHOW_MAP_EVENT", mapEvent);

        setResult(Activity.RESULT_OK, resultIntent);
    }

    /**
     * Whole seconds since onCreate, truncated: 2,999 ms gives 2.
     */
    private long getSessionSeconds()
    {
        long millis = new Date().getTime() - startTime.getTime();
        return millis/1000;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                returnResult();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        returnResult();

        super.onBackPressed();
    }

    private void trackSession()
    {
        if (mapEvent != null)
        {
            JSONObject sessionEventProps = new JSONObject();
            try
            {
                sessionEventProps.put("Session Length (Seconds)", getSessionSeconds());
                sessionEventProps.put("Zoomed", zoomed);
                sessionEventProps.put("Panned", panned);
                sessionEventProps.put("Named Location Count", mapEvent.countOfAlveTo);
                sessionEventProps.put("Is Start", mapEvent.isStart);
                sessionEventProps.put("Is Named Location", mapEvent.isNamedLocation);
            }
            catch (JSONException e)
            {
                // A failed put is only logged, and the event is still sent with the properties
                // added before it.
                e.printStackTrace();
            }

            AnalyticsManager.getInstance().trackEvent("Full Screen Map View", sessionEventProps);
        }
    }

    @Override
    public void onScroll()
    {
        // Any scroll callback marks the session as panned; nothing in this class resets the flag.
        panned = true;
    }
}
