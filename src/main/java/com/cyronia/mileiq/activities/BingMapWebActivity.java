/*
 * Shows a drive's start and end points on a web map page inside the inherited WebView. The
 * locations reach the page's JavaScript through a bridge object built from the ShowMapEvent extra.
 * When the page finishes loading, the activity asks RouteViewModel for the drive's recorded
 * waypoints, falling back to a computed route geometry on a 404, and for the drive's flag status;
 * any route is drawn by evaluating a showRoute script. Pan and zoom flags reported by the page and
 * the session start time are shared state that feed both the result Intent returned on back or up
 * and the analytics sent on stop. A toolbar flag action opens a reason dialog that submits
 * feedback and marks the drive flagged.
 */
package com.cyronia.mileiq.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.lifecycle.ViewModelProvider;

import bolts.Task;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.cyronia.iqauthentication.AuthenticationStatusException;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.events.ShowMapEvent;
import com.cyronia.mileiq.torrorio.util.GsonProvider;
import com.cyronia.mileiq.viewmodels.RouteViewModel;
import com.cyronia.mileiq.service.logging.AppLogger;
import com.cyronia.mileiq.service.managers.AnalyticsManager;
import com.cyronia.mileiq.service.managers.Settings;

import app.analytics2.UserPreferences;

import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Launch through createIntent so the map event travels under the EXTRA_SHOW_MAP_EVENT key, which
 * onCreate reads and returnMapState writes back.
 */
public class BingMapWebActivity extends WebViewActivity {
    /**
     * Name under which the bridge object is exposed to page script; the page must use this exact
     * name to call it.
     */
    private static final String BRIDGE_NAME = "WebViewLocation";
    /**
     * Kept from onCreateOptionsMenu so the async fetch callbacks can later show, hide or relabel
     * the flag item.
     */
    private Menu menu;

    private class WebViewLocationBridge {
        String start;
        String end;
        boolean roundTrip;

        @JavascriptInterface
        public String getStart() {
            Timber.d("WebView %s", this.start);
            return this.start;
        }

        @JavascriptInterface
        public String getEnd() {
            Timber.d("WebView %s", this.end);
            return this.end;
        }

        @JavascriptInterface
        public boolean isRoundTrip() {
            Timber.d("WebView: isRoundTrip = %b", roundTrip);
            return this.roundTrip;
        }

        /**
         * Called in onCreate before the bridge is added, so the page reads a value that is already
         * set.
         */
        void setStartLocation(Double lat, Double lon, String desc, String titleText, boolean isClicked) {
            this.start = toLocationJson(lat, lon, desc, titleText, isClicked);
        }

        void setEndLocation(Double lat, Double lon, String desc, String titleText, boolean isClicked) {
            this.end = toLocationJson(lat, lon, desc, titleText, isClicked);
        }

        void setRoundTrip(boolean roundTrip) {
            this.roundTrip = roundTrip;
        }

        String toLocationJson(Double lat, Double lon, String desc, String titleText, boolean isClicked) {
            MapLocationJson location = new MapLocationJson(lat, lon, desc, titleText, isClicked);
            Gson serializer = GsonProvider.getGson();
            return serializer.toJson(location);
        }

        /**
         * Page script calls this on a WebView background thread rather than the UI thread; the
         * value lands directly in the activity field that returnMapState and sendSessionAnalytics
         * read later.
         */
        @JavascriptInterface
        public void setDidPan(boolean didPan) {
            BingMapWebActivity.this.didPan = didPan;
            Timber.d("TestsetDidPan called" + didPan);
        }

        @JavascriptInterface
        public void setDidZoom(boolean didZoom) {
            BingMapWebActivity.this.didZoom = didZoom;
            Timber.d("TestsetDidZoom called" + didZoom);
        }
    }

    //Location passed to the Bing Map page as JSON
    public static class MapLocationJson {
        /**
         * Coordinates are boxed Doubles copied straight from the event, so a null coordinate stays
         * null here.
         */
        @SerializedName("lat")
        Double latitude;

        @SerializedName("lon")
        Double longitude;

        @SerializedName("titleText")
        String title;

        /**
         * In onCreate the start point gets the event's isStartClicked and the end point gets its
         * negation, so exactly one of the two is marked clicked.
         */
        @SerializedName("isClicked")
        boolean clicked;

        @SerializedName("description")
        private String description;

        /**
         * Example: a 30-character titleText keeps its first 25 characters and gains "...", giving
         * 28 characters.
         */
        MapLocationJson(Double lat, Double lon, String desc, String titleText, boolean isClicked) {
            this.latitude = lat;
            this.longitude = lon;
            this.description = desc;
            this.title = truncateTitle(titleText, 25);
            this.clicked = isClicked;
        }

        /**
         * Leaves every field at its default: null coordinates and text, clicked false.
         */
        public MapLocationJson(){
        }

        /**
         * title must be non-null, since length() is called on it; a title of exactly charLength
         * characters comes back unchanged.
         */
        private String truncateTitle(String title, int charLength) {
            if (title.length() > charLength) {
                return title.substring(0, charLength) + "...";
            } else {
                return title;
            }
        }
    }

    //UI state
    private WebViewLocationBridge locationBridge;
    /**
     * Null when the launching Intent has no such extra, in which case returnMapState and
     * sendSessionAnalytics return early.
     */
    private ShowMapEvent showMapEvent;
    /**
     * Set in every onCreate regardless of the intent, and used as the base for
     * getSessionDurationSeconds.
     */
    private Date startTime;
    /**
     * Both flags are written only from page script through the bridge, then copied into the result
     * Intent and the session analytics.
     */
    private boolean didZoom = false;
    private boolean didPan = false;

    private RouteViewModel routeViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // webView, progressBar and loadingView are not declared here and are inherited from
        // WebViewActivity; they are used below right after super.onCreate.
        Intent intent = getIntent();
        if (intent != null) {
            //collects starting info
            showMapEvent = intent.getParcelableExtra("EXTRA_SHOW_MAP_EVENT");
            // Without a map event no bridge is added and locationBridge stays null, so route and
            // flag fetching are skipped after page load.
            if (showMapEvent != null) {
                locationBridge = new WebViewLocationBridge();
                // The title shown is maps_label_start formatted with the event's start title; the
                // end point below uses maps_label_end the same way.
                locationBridge.setStartLocation(
                        showMapEvent.startLat,
                        showMapEvent.startLng,
                        showMapEvent.startInfo,
                        getResources().getString(R.string.maps_label_start, showMapEvent.startTitle),
                        showMapEvent.isStartClicked);
                locationBridge.setEndLocation(
                        showMapEvent.endLat,
                        showMapEvent.endLng,
                        showMapEvent.endInfo,
                        getResources().getString(R.string.maps_label_end, showMapEvent.endTitle),
                        !showMapEvent.isStartClicked);
                locationBridge.setRoundTrip(showMapEvent.isRoundTrip);

                //Create a bridge between the existing webview and javascript
                webView.addJavascriptInterface(locationBridge, BRIDGE_NAME);
            }

            // Hides the WebView while a page loads and starts route work once loading ends; this
            // client replaces any WebViewClient set earlier.
            webView.setWebViewClient(new WebViewClient() {
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    //We are going to show the loader
                    view.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);

                    // A new WebChromeClient is installed on each page start; it mirrors load
                    // progress into the bar and hides the loaders once progress reaches 100.
                    webView.setWebChromeClient(new WebChromeClient() {
                        public void onProgressChanged(WebView view, int progress) {
                            if (AppLogger.isDebugEnabled()) {
                                Timber.d("Load progress " + progress);
                            }
                            progressBar.setProgress(progress);

                            if (progress >= 100) {
                                progressBar.setVisibility(View.GONE);
                                loadingView.setVisibility(View.GONE);
                            }
                        }
                    });
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    view.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    super.onPageFinished(view, url);
                    // fetchWaypoints and fetchFlagStatus each start an independent async request,
                    // and their UI-thread callbacks run in whatever order the requests finish.
                    if (locationBridge != null) {
                        fetchWaypoints();
                        fetchFlagStatus();
                    }
                }
            });
        }

        startTime = new Date();
        // ViewModelProvider returns the same RouteViewModel for this activity across configuration
        // changes.
        routeViewModel = new ViewModelProvider(this).get(RouteViewModel.class);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bing_map, menu);
        // Stored so the fetch callbacks can find the flag item after the menu exists.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The result is set before finish() so the caller receives the updated event.
            case android.R.id.home:
                returnMapState();
                finish();
                return true;
            case R.id.action_flag:
                showFlagDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStop() {
        // Runs on every stop, so a session that stops and restarts reports more than once, each
        // time with the duration measured since onCreate.
        sendSessionAnalytics();
        super.onStop();
    }

    private long getSessionDurationSeconds() {
        // Whole seconds by integer division; for example, 61,900 ms elapsed gives 61.
        return (new Date().getTime() - startTime.getTime()) / 1000;
    }

    private void sendSessionAnalytics() {
        // Without an event there are no named-location fields to report, so nothing is tracked.
        if (showMapEvent == null) {
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            properties.put("Session Length (Seconds)", getSessionDurationSeconds());
            properties.put("Zoomed", this.didZoom);
            properties.put("Panned", this.didPan);
            properties.put("Named Location Count", showMapEvent.countOfAlveTo);
            properties.put("Is Start", showMapEvent.isStart);
            properties.put("Is Named Location", showMapEvent.isNamedLocation);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsManager.getInstance().track("Full Screen Map View", properties);
    }

    public static Intent createIntent(
            Context context,
            String url,
            boolean javaScriptEnabled,
            int toolbarTitleResId,
            boolean useCloseButton,
            boolean showNavigateButton,
            ShowMapEvent showMapEvent) {
        Intent intent = new Intent(context, BingMapWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("EXTRA_ENABLE_JAVASCRIPT", javaScriptEnabled);
        intent.putExtra("EXTRA_TITLE_RES_ID", toolbarTitleResId);
        intent.putExtra("EXTRA_USE_CLOSE_BUTTON", useCloseButton);
        // Leaving the event out makes onCreate skip the bridge and all route and flag work.
        if (showMapEvent != null) {
            intent.putExtra("EXTRA_SHOW_MAP_EVENT", showMapEvent);
        }
        return intent;
    }

    @Override
    public void onBackPressed() {
        // The result must be set before the default back handling finishes the activity.
        returnMapState();
        super.onBackPressed();
    }

    /**
     * Sets no result when showMapEvent is null.
     */
    private void returnMapState() {
        if (showMapEvent == null) {
            return;
        }
        // Mutates the same event instance read in onCreate, adds pan, zoom and session length, and
        // sends it back under the same key with RESULT_OK.
        Intent data = new Intent();
        showMapEvent.didZoom = didZoom;
        showMapEvent.didPan = didPan;
        showMapEvent.sessionLength = getSessionDurationSeconds();
        data.putExtra("EXTRA_SHOW_MAP_EVENT", showMapEvent);
        setResult(Activity.RESULT_OK, data);
    }

    /******************************************************
     //Route Fetching and Feedback
     ******************************************************/
    private void fetchWaypoints() {
        //Don't fetch route if feature is disabled or Round Trip
        if (!Settings.getInstance().isRouteFeatureEnabled(this) || locationBridge.isRoundTrip()) {
            // A view without a route is still reported.
            sendViewAnalytics(false);
            return;
        }

        // The callback runs on the UI thread because drawRoute touches the WebView and
        // setFlagVisible touches the menu. On success with an empty waypoints array, nothing is
        // drawn and no view analytics are sent. A 404 AuthenticationStatusException falls back to
        // computed geometry and hides the flag item; other failures only send view analytics, and
        // cancellation does nothing.
        routeViewModel.getWaypoints(this, showMapEvent.driveId).continueWith(
                task -> {
                    if (!task.isCancelled() && !task.isFaulted()) {
                        JSONObject resultsJson = task.getResult();
                        // JSONObject.get throws JSONException for a missing key rather than
                        // returning null, so a response without waypoints ends the continuation
                        // with that exception.
                        JSONArray resourceSets = (JSONArray) resultsJson.get("waypoints");
                        if (resourceSets != null && resourceSets.length() > 0) {
                            // The waypoints array holds [lat, lon] pairs; passing null settings
                            // selects the one-argument showRoute call.
                            drawRoute(resourceSets, null);
                            sendViewAnalytics(true);
                        }
                    } else if (task.isFaulted()) {
                        sendViewAnalytics(false);
                        if (task.getError() instanceof AuthenticationStatusException) {
                            if (((AuthenticationStatusException) task.getError()).statusCode == 404) {
                                fetchRouteGeometry();
                                setFlagVisible(false);
                            }
                        }
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR
        );
    }

    private void fetchFlagStatus() {
        // Runs only when the route and flag features are both enabled and the drive is not a round
        // trip.
        if (!Settings.getInstance().isRouteFeatureEnabled(this) || ! Settings.getInstance().isFlagFeatureEnabled(this) || locationBridge.isRoundTrip()) {
            return;
        }

        // Success means the drive already carries a flag, so the item is shown disabled with the
        // flagged title; a 404 means no flag yet, so the flag action is offered. Other failures
        // leave the item as inflated.
        routeViewModel.getFlagStatus(this, showMapEvent.driveId).continueWith(
                task -> {
                    if (!task.isCancelled() && !task.isFaulted()) {
                        markFlagged();
                    } else if (task.isFaulted()) {
                        if (task.getError() instanceof AuthenticationStatusException) {
                            if (((AuthenticationStatusException) task.getError()).statusCode == 404) {
                                //show flag button
                                setFlagVisible(true);
                            }
                        }
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR
        );
    }

    private void fetchRouteGeometry() {
        if (!Settings.getInstance().isRouteGeometryEnabled(this) || AppLogger.isTracingEnabled()) {
            return;
        }
        // Requests a route between the event's two endpoints and reads
        // resourceSets[0].resources[0].routePath.line.coordinates; an empty array at either level
        // skips drawing.
        routeViewModel.getRouteGeometry(showMapEvent.startLat, showMapEvent.startLng, showMapEvent.endLat, showMapEvent.endLng).continueWith(
                task -> {
                    if (!task.isCancelled() && !task.isFaulted()) {
                        JSONObject resultsJson = task.getResult();
                        JSONArray resourceSets = (JSONArray) resultsJson.get("resourceSets");
                        if (resourceSets != null && resourceSets.length() > 0) {
                            resultsJson = resourceSets.getJSONObject(0);
                            JSONArray resources = (JSONArray) resultsJson.get("resources");
                            if (resources != null && resources.length() > 0) {
                                resultsJson = resources.getJSONObject(0);
                                JSONArray geoJsonArray = resultsJson.getJSONObject("routePath").getJSONObject("line").getJSONArray("coordinates");
                                // The style object literal goes in as the second showRoute
                                // argument, so the page receives these colors for the computed
                                // route, while recorded waypoints use the page's own defaults.
                                drawRoute(geoJsonArray, "{'color':'#FFB213','strokeColor':'#EF8213'}");
                            }
                        }
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR
        );
    }

    /**
     * Turns an array of [lat, lon] pairs into a comma-separated list with six decimals and calls
     * the page's showRoute. Example: [[47.1,-122.2],[47.3,-122.4]] becomes
     * javascript:showRoute({"waypoints":[[47.100000,-122.200000],[47.300000,-122.400000]]}). An
     * empty array gives an empty waypoints list.
     */
    private void drawRoute(JSONArray coordinates, String strMapCustomSettings) throws JSONException {
        final StringBuilder sb = new StringBuilder();
        JSONArray arr;
        Double lat;
        Double lon;
        for (int i = 0; i < coordinates.length(); i++) {
            arr = coordinates.getJSONArray(i);
            lat = arr.getDouble(0);
            lon = arr.getDouble(1);
            // Only the last pair omits the trailing comma, so the array literal stays valid.
            if (i == coordinates.length() - 1) {
                // Locale.US keeps a period as the decimal separator; a comma-decimal locale would
                // split each number inside the script.
                sb.append(String.format(Locale.US, "[%.6f,%.6f]", lat, lon));
            } else {
                sb.append(String.format(Locale.US, "[%.6f,%.6f],", lat, lon));
            }
        }

        String jsString;
        if (strMapCustomSettings!=null) {
            // strMapCustomSettings is inserted as-is, so it must already be a valid JavaScript
            // expression.
            jsString = String.format("javascript:showRoute({\"waypoints\":[%s]},%s)", sb, strMapCustomSettings);
        } else {
            jsString = String.format("javascript:showRoute({\"waypoints\":[%s]})", sb);
        }
        // evaluateJavascript must be called on the UI thread, which the Task.UI_THREAD_EXECUTOR
        // continuations provide.
        webView.evaluateJavascript(jsString, null);
    }

    private void fetchRouteForFeedback(int feedbackReason) {
        // The continuation logs failures and passes the error on, but the returned task is
        // discarded, so the caller never waits on the submission.
        routeViewModel.submitFeedback(this, showMapEvent.driveId, feedbackReason).continueWithTask(
                task -> handleFeedbackResponse(task)
        );
    }

    /**
     * A faulted input yields a faulted task with the same error; any other outcome, including
     * cancellation, yields a null result.
     */
    private static Task handleFeedbackResponse(Task task) {
        if (task.isFaulted()) {
            Timber.e(task.getError(), "Post Drive Feedback Error");
            return Task.forError(task.getError());
        } else {
            return Task.forResult(null);
        }
    }

    private void setFlagVisible(boolean visible) {
        // Visibility and enabled state change together, so a hidden flag item cannot be triggered.
        MenuItem flagMenuItem = menu.findItem(R.id.action_flag);
        flagMenuItem.setVisible(visible);
        flagMenuItem.setEnabled(visible);
    }

    private void markFlagged() {
        //disable button
        MenuItem flagMenuItem = menu.findItem(R.id.action_flag);
        // The item stays visible but disabled with the flagged title, so the drive cannot be
        // flagged twice from this screen.
        flagMenuItem.setTitle(getString(R.string.drive_route_feedback_flagged_button));
        flagMenuItem.setVisible(true);
        flagMenuItem.setEnabled(false);
    }

    private void showFlagDialog() {
        // Option order matters: onFlagOptionSelected maps indices 0 to 2 to reasons 1 to 3, and
        // index 3 to reason 0.
        final String[] options = new String[]{
                getString(R.string.drive_route_feedback_flag_alert_option_inaccurate_mileage)
                , getString(R.string.drive_route_feedback_flag_alert_option_start_location_wrong)
                , getString(R.string.drive_route_feedback_flag_alert_option_stop_location_wrong)
                , getString(R.string.drive_route_feedback_flag_alert_option_other)
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.drive_route_feedback_flag_alert_title));
        builder.setNegativeButton(R.string.drive_route_feedback_flag_alert_option_cancel,
                (dialog, which) -> {
                    // The cancel button reports reason -1, which sendFeedbackAnalytics records as
                    // cancelled.
                    onFlagDialogCancelled(dialog, which);
                });

        builder.setItems(options, (dialog, which) -> {
            onFlagOptionSelected(dialog, which);
        });

        builder.show();
    }

    private void onFlagDialogCancelled(DialogInterface dialogInterface, int which) {
        sendFeedbackAnalytics(-1);
    }

    private void onFlagOptionSelected(DialogInterface dialogInterface, int which) {
        int feedbackReason;
        // Example: the second option (which == 1) sends reason 2, and the last option (which == 3)
        // sends 0.
        if (which < 3) {
            feedbackReason = which + 1;
        } else {
            feedbackReason = 0;
        }

        // The request is not awaited; the item is marked flagged and the confirmation is shown
        // right away, whatever the server answers.
        fetchRouteForFeedback(feedbackReason);
        sendFeedbackAnalytics(feedbackReason);
        markFlagged();
        showFeedbackConfirmation();
    }

    protected void showFeedbackConfirmation() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.drive_route_feedback_complete_alert_title)
                .setMessage(R.string.drive_route_feedback_complete_alert_subtitle)
                .setPositiveButton(R.string.ok, null)
                .setCancelable(true)
                .show();
    }

    private boolean isShowRouteEnabled() {
        UserPreferences configStore = UserPreferences.getInstance(this);
        // Returns false until the preferences are loaded or when the key is absent; only a stored
        // true returns true.
        if (configStore.isLoaded()) {
            Boolean showRouteEnabled = configStore.getBooleanPreference("show_route_enabled");
            if (showRouteEnabled == null) {
                return false;
            } else {
                return showRouteEnabled.booleanValue();
            }

        } else {
            return false;
        }
    }

    /******************************************************
     //Analytics
     ******************************************************/
    protected void sendFeedbackAnalytics(int feedbackReason) {
        // -1 is the value onFlagDialogCancelled passes; reasons 0 to 3 count as not cancelled.
        int cancelled = feedbackReason == -1 ? 1 : 0;

        JSONObject properties = new JSONObject();
        try {

            properties.put("Feedback Choice", feedbackReason);
            properties.put("Cancelled", cancelled);
        } catch (JSONException e) {
            Timber.e(e, "BingMapWebActivity.sendFeedbackAnalyticsWithOption");
        }

        AnalyticsManager.getInstance().track("Show Route Feedback", properties);
        // The same properties are tracked a second time: converted to a map and sent with this
        // context under a different event name.
        AnalyticsManager.getInstance().track(this, "ClientUI-MapView-RouteFeedback", AnalyticsManager.getInstance().toMap(properties));
    }

    protected void sendViewAnalytics(boolean routeShown) {
        JSONObject properties = new JSONObject();
        boolean isRouteFeatureEnabled = Settings.getInstance().isRouteFeatureEnabled(this);
        boolean showRouteEnabled = isShowRouteEnabled();
        // showMapEvent must be non-null here. The only caller is fetchWaypoints, which runs only
        // when locationBridge exists, and onCreate creates the bridge only when an event arrived.
        boolean isRoundTrip = showMapEvent.isRoundTrip;

        // Names the endpoint the user opened the map from, matching the isClicked flags given to
        // the bridge.
        String locationTypeLabel = "End";
        if (showMapEvent.isStartClicked) {
            locationTypeLabel = "Start";
        }

        try {
            // Flags are sent as 1 or 0 here, while sendSessionAnalytics sends booleans under the
            // same event name.
            properties.put("Route Shown", (routeShown) ? 1 : 0);
            properties.put("Show Route Enabled", (showRouteEnabled) ? 1 : 0);
            properties.put("Show Route Feature", (isRouteFeatureEnabled) ? 1 : 0);
            properties.put("Location Label Shown", locationTypeLabel);
            properties.put("Is Round Trip", (isRoundTrip) ? 1 : 0);
        } catch (JSONException e) {
            Timber.e(e, "BingMapWebActivity.sendViewAnalyticsWithRoute");
        }

        AnalyticsManager.getInstance().track("Full Screen Map View", properties);
    }
}
