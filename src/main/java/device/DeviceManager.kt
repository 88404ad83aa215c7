/*
 * Supplies device facts from three sources: the stored device id, the injected app version, and
 * TelephonyManager for the carrier and country. The id is read inside a cold flow, so every
 * collection restores or creates it again before emitting.
 */
package device

import android.content.Context
import android.telephony.TelephonyManager
import app.prefs.DeviceId
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import app.preferences.AppVersionProvider as AppVersionSource

/**
 * The device facts sent with transit data: the app's device id, the app version, and the mobile
 * carrier and country the phone is on.
 */
@Singleton
class DeviceManager @Inject constructor(
    private val appVersionSource: AppVersionSource,
    private val context: Context
) {

    /** The device id, made and stored on first use. */
    fun deviceIdFlow(): Flow<String> = flow {
        // When restoreId returns false, generateId runs before the id is emitted.
        if (!DeviceId.restoreId(context)) {
            DeviceId.generateId(context)
        }
        emit(DeviceId.toIdString())
    }

    fun appVersion(): String = appVersionSource.getAppVersion()

    fun carrierName(): String = telephony()?.networkOperatorName.orEmpty()

    /** The network's country, or the locale's when the phone reports none. */
    fun countryCode(): String {
        val networkCountry = telephony()?.networkCountryIso
        // Upper-casing with Locale.US keeps the result independent of the default locale, so us
        // becomes US.
        return (if (networkCountry.isNullOrEmpty()) Locale.getDefault().country else networkCountry)
            .uppercase(Locale.US)
    }

    /**
     * The cast is nullable: with no telephony service, the carrier name falls back to empty and
     * the country falls back to the locale's.
     */
    private fun telephony(): TelephonyManager? =
        context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
}
