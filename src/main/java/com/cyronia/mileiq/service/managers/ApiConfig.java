/*
 * Builds ServerConfig's base address plus a "/1/" endpoint path, and passes request header setup
 * to app.analytics2.ApiClient, so the upload code keeps no server details of its own.
 */
package com.cyronia.mileiq.service.managers;

import android.content.Context;

import com.cyronia.mileiq.service.ServerConfig;

import okhttp3.Request;

/** The REST addresses and headers the legacy upload services use (app.analytics2.ApiClient). */
public final class ApiConfig {

    private ApiConfig() {
    }

    /** The v1 REST address of an endpoint, e.g. log_upload. */
    public static String getUrl(String name) {
        // The name is appended unchanged, so callers pass it without a leading slash.
        return ServerConfig.getApiUrl() + "/1/" + name;
    }

    public static void addHeaders(Context context, Request.Builder builder, boolean isJson) {
        app.analytics2.ApiClient.addAuthHeaders(context, builder, isJson);
    }
}
