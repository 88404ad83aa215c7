/*
 * Wraps the full-screen map's route calls as bolts Tasks. Two GETs go through
 * ApiClient2.getObjectFromPath on drives/{id}/ paths, and one POST sends a reason body to the v1
 * route-feedback address. A route is also built locally in the route service's JSON shape. The
 * class keeps no state of its own, so each call is independent and callers continue on the
 * returned Task.
 */
package com.cyronia.mileiq.viewmodels;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import app.analytics2.ApiClient;
import app.analytics2.ApiClient2;
import bolts.Task;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * One drive's route for the full-screen map: the waypoints recorded for the drive, whether the user
 * already flagged the route, the user's route feedback, and a route between two ends when the drive
 * recorded none. Server failures come back as AuthenticationStatusException with the HTTP status
 * (404 when the drive has no recorded waypoints, or no feedback yet).
 */
public class RouteViewModel extends ViewModel {

    /** {"waypoints":[[lat,lon],...]}: the drive's recorded route, from its start to its end. */
    public Task<JSONObject> getWaypoints(Context context, String driveId) {
        return ApiClient2.getInstance().getObjectFromPath(context, "drives/" + driveId + "/waypoints", new HashMap<>());
    }

    /** The feedback already given on the drive's route ({"reason":n}); fails with 404 when none was. */
    public Task<JSONObject> getFlagStatus(Context context, String driveId) {
        return ApiClient2.getInstance().getObjectFromPath(context, "drives/" + driveId + "/route-feedback", new HashMap<>());
    }

    /**
     * Route between two ends in the route service's shape (resourceSets[0].resources[0]
     * .routePath.line.coordinates). The program has no route service, so the route is the
     * straight segment from the start to the end.
     */
    public Task<JSONObject> getRouteGeometry(double startLat, double startLng, double endLat, double endLng) {
        // Task.call runs the builder and turns any exception into a failed Task, such as the
        // JSONException that put throws for non-finite numbers. For example, (47.6, -122.3) to
        // (47.7, -122.1) gives coordinates [[47.6,-122.3],[47.7,-122.1]].
        return Task.call(() -> {
            JSONArray coordinates = new JSONArray()
                    .put(new JSONArray().put(startLat).put(startLng))
                    .put(new JSONArray().put(endLat).put(endLng));
            JSONObject routePath = new JSONObject().put("line", new JSONObject().put("coordinates", coordinates));
            JSONObject resourceSet = new JSONObject().put("resources", new JSONArray().put(new JSONObject().put("routePath", routePath)));
            return new JSONObject().put("resourceSets", new JSONArray().put(resourceSet));
        });
    }

    /** Flags the drive's route; reason 1 inaccurate mileage, 2 start wrong, 3 stop wrong, 0 other. */
    public Task<Integer> submitFeedback(Context context, String driveId, int feedbackReason) {
        String body;
        try {
            // Built before the request so that a JSONException ends as a failed Task rather than
            // escaping this method. The reason goes as its int; for example, 2 gives {"reason":2}.
            body = new JSONObject().put("reason", feedbackReason).toString();
        } catch (org.json.JSONException e) {
            return Task.forError(e);
        }
        // Unlike the GETs, this call builds its address from the v1 base URL with path segments.
        // addPathSegment encodes each segment, so driveId is escaped here. The Task holds the
        // response code rather than a body.
        return ApiClient2.getInstance().postJsonForResponseCodeAsync(context,
                ApiClient.getV1BaseUrl().newBuilder().addPathSegment("drives").addPathSegment(driveId).addPathSegment("route-feedback"),
                body);
    }
}
