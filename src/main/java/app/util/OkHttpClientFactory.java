/*
 * Builds a new OkHttpClient on each call after passing its builder to FS.okhttp_addInterceptors.
 */
package app.util;

import com.fullstory.FS;

import okhttp3.OkHttpClient;

class OkHttpClientFactory {
    static OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        FS.okhttp_addInterceptors(builder);
        return builder.build();
    }
}
