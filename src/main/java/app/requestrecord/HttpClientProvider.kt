/*
 * Builds a fresh OkHttp client per call, after FS.okhttp_addInterceptors runs on the builder, with
 * ContextInterceptor at application level and PlutoInterceptor then logging at network level.
 */
package app.requestrecord

import android.content.Context
import com.fullstory.FS
import com.pluto.plugins.network.PlutoInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object HttpClientProvider {
    fun createClient(context: Context): OkHttpClient {
        // BASIC logs only request and response lines, never headers or bodies.
        val loggingLevel = HttpLoggingInterceptor.Level.BASIC

        return OkHttpClient.Builder()
            .apply { FS.okhttp_addInterceptors(this) }
            .addInterceptor(ContextInterceptor(context))
            .addNetworkInterceptor(PlutoInterceptor())
            .addNetworkInterceptor(HttpLoggingInterceptor().setLevel(loggingLevel))
            .build()
    }
}
