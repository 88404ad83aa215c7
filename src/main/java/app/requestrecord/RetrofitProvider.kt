/*
 * Hands out one Retrofit per base URL, built on first request and then cached for this singleton's
 * lifetime; each instance gets its own client from HttpClientProvider but shares one converter
 * factory.
 */
package app.requestrecord

import android.content.Context
import com.squareup.moshi.Moshi
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class RetrofitProvider @Inject constructor(
    private val context: Context, private val moshi: Moshi
) {
    /**
     * Shared by all cached Retrofit instances, so all of them return String response bodies.
     */
    private val converterFactory =
        RetrofitConverterFactoryImpl(MoshiConverterFactory.create(moshi))
    private val retrofits: MutableMap<String, Retrofit> = LinkedHashMap()
    fun getRetrofit(baseUrl: String): Retrofit {
        // A repeated baseUrl reuses the cached instance and its client.
        return retrofits.getOrPut(baseUrl) { createRetrofit(baseUrl) }
    }

    private fun createRetrofit(baseUrl: String): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(converterFactory)
            .client(HttpClientProvider.createClient(context))
            .build()
    }
}
