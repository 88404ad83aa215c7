/*
 * An OkHttp interceptor that rebuilds each outgoing request with three identifying headers and
 * passes it down the chain; the package version and stored device id are read afresh on every
 * request.
 */
package app.requestrecord

import android.content.Context
import app.prefs.DeviceId
import com.cyronia.mileiq.service.v2.BuildConfig
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the headers that name the app and the device to every request.
 */
class ContextInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        // When no device id can be restored the last field is empty, so the device-type value ends
        // with a bare colon after the version; header() replaces any header of the same name.
        val deviceId = if (DeviceId.restoreId(context)) DeviceId.toIdString() else ""
        val request = chain.request().newBuilder()
            .header("X-MileIQ-Application-Id", BuildConfig.MILEIQ_APP_ID)
            .header("X-MileIQ-API-Key", BuildConfig.MILEIQ_API_KEY)
            .header("X-MileIQ-Device-Type", "1:android:$appVersion:$deviceId")
            .build()
        return chain.proceed(request)
    }
}
