/*
 * Holds the shared OkHttp clients that request code chooses between. setClients must run first;
 * until then each getter throws IllegalStateException. getClient maps streaming true to the
 * default client and false to the alternate one.
 */
package app.analytics2;

import okhttp3.OkHttpClient;

public class HttpClientHolder {

    private static OkHttpClient defaultClient;
    private static OkHttpClient streamingClient;
    private static OkHttpClient alternateClient;

    public static OkHttpClient getDefaultClient() {
        if (defaultClient == null) {
            throw new IllegalStateException("uninitialized");
        }
        return defaultClient;
    }

    public static OkHttpClient getClient(boolean streaming) {
        return streaming ? getDefaultClient() : getAlternateClient();
    }

    public static OkHttpClient getAlternateClient() {
        if (alternateClient == null) {
            throw new IllegalStateException("uninitialized");
        }
        return alternateClient;
    }

    /**
     * Replaces all three references at once; passing null makes the matching getter throw again.
     */
    public static void setClients(OkHttpClient defaultClient, OkHttpClient alternateClient, OkHttpClient streamingClient) {
        HttpClientHolder.defaultClient = defaultClient;
        HttpClientHolder.alternateClient = alternateClient;
        HttpClientHolder.streamingClient = streamingClient;
    }
}
