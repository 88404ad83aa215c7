/*
 * Every getter passes its own default host through host(), which looks up the override at call
 * time. Setting the server or the property later therefore redirects only the calls made after
 * that.
 */
package com.cyronia.mileiq.service;

/**
 * The one setting that holds the server's base URLs: every host the app calls is read from here.
 * By default each names the service's own host; the system property {@code mileiq.server} (or
 * {@link #setServer}) points them all at one server, such as the stand-in on 127.0.0.1.
 * URLs are returned without a trailing slash.
 */
public final class ServerConfig {
    public static final String SERVER_PROPERTY = "mileiq.server";

    private static String server;

    private ServerConfig() {
    }

    /**
     * Passing null hands control back to the system property.
     */
    public static void setServer(String url) {
        server = url;
    }

    private static String host(String serviceHost) {
        // setServer's value wins over the system property; while it is non-null, the property is
        // never read.
        String configured = server != null ? server : System.getProperty(SERVER_PROPERTY);
        if (configured == null || configured.isEmpty()) {
            // With no override, each getter keeps its own host.
            return serviceHost;
        }
        // Only one trailing slash is stripped, so a value ending in two slashes keeps one.
        return configured.endsWith("/") ? configured.substring(0, configured.length() - 1) : configured;
    }

    /** The web dashboard. */
    public static String getBaseUrl() {
        return host("https://dashboard.example");
    }

    /** The REST API: Parse-style classes, custom routes, account and auth. */
    public static String getApiUrl() {
        return host("https://api.service.example");
    }

    /** Where transit data (recorded trips) is posted. */
    public static String getLocationUrl() {
        return host("https://location.service.example");
    }

    /** The drive-profile service. */
    public static String getBigDataUrl() {
        return host("https://bigdata-api.service.example");
    }

    /** The GraphQL gateway. */
    public static String getGraphQlUrl() {
        return host("https://gql-gateway.service.example");
    }
}
