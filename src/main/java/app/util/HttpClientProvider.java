/*
 * Public entry point delegating to the package-private OkHttpClientFactory.
 */
package app.util;

import okhttp3.OkHttpClient;

public class HttpClientProvider {

    public static OkHttpClient createClient() {
        return OkHttpClientFactory.createClient();
    }

}
