/*
 * Gives the older screens one RouteClassifier through a process-wide RouteManager singleton.
 * Undoing a route's classification sends one request to the frequent-drives API and only logs the
 * answer, so callers learn nothing of success or failure and nothing local changes.
 */
package com.cyronia.mileiq.service.managers;

import android.app.Activity;

import app.analytics2.ApiClient2;
import app.upload2.UploadCallback;
import logging.Logger2;

/** The user's frequent routes (common routes) as the older drives screen changes them. */
public class RouteManager {

    private static final RouteManager INSTANCE = new RouteManager();

    private final RouteClassifier routeClassifier = new RouteClassifier();

    public static RouteManager getInstance() {
        return INSTANCE;
    }

    public RouteClassifier getRouteClassifier() {
        return routeClassifier;
    }

    /** Classifying a route's drives as one, through the server's route calls (/routes/{id}/...). */
    public static class RouteClassifier {

        /** Takes back a route classification: the server no longer classifies the route's drives. */
        public void undoRouteClassification(Activity activity, final String routeID) {
            // The application context goes with the request instead of the Activity, so the
            // pending call keeps no hold on a screen that may close before the server answers. The
            // false argument is the value this undo path sends to autoClassify.
            ApiClient2.getInstance().getFrequentDrivesApi().autoClassify(activity.getApplicationContext(),
                    routeID, false, new UploadCallback<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            Logger2.info("Route classification undone route=%s", routeID);
                        }

                        @Override
                        public void onFailure(Exception exception) {
                            Logger2.error(exception, "undoRouteClassification route=" + routeID);
                        }
                    });
        }
    }
}
