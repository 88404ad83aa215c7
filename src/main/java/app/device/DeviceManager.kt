/*
 * Supplies device details: a device ID, the carrier name, the app version and the OS version. When
 * the object is created, it writes the current epoch milliseconds under PREF_DEVICE_ID unless a
 * value already exists. deviceIdFlow then reads that preference and adds the prefix "A". The other
 * properties are read fresh on each access.
 */
package app.device

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import app.preferences.AppVersionProvider
import app.preferences.PreferenceStore
import c2.f_2
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton
import jobs.c1_2
import jobs.h_2
import jobs.n0_2
import kotlinx.coroutines.flow.Flow as d_2
import kotlinx.coroutines.flow.FlowCollector as e_2

@Singleton
class DeviceManager @Inject constructor(
    private val appInfoProvider: AppVersionProvider,
    private val context: Context,
) {
    companion object {
        private val deviceIdKey = f_2.e("PREF_DEVICE_ID")
    }

    init {
        h_2.d(n0_2.a(c1_2.b())) {
            // Because the write happens only when no value exists, the first stored timestamp
            // stays the device ID from then on.
            PreferenceStore.putPreferenceIfNotExists(context, deviceIdKey, Date().time)
        }
    }

    val deviceIdFlow: d_2<String> =
        PrefixedFlow(PreferenceStore.getPreference(context, deviceIdKey, -1L))

    val carrierName: String
        get() = (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).networkOperatorName

    val appVersion: String
        get() = appInfoProvider.getAppVersion()

    val osVersion: String
        get() = Build.VERSION.RELEASE

    // Emits each stored value with an "A" prefix.
    private class PrefixedFlow(private val upstream: d_2<Long>) : d_2<String> {
        override suspend fun collect(collector: e_2<String>) {
            // For example, a stored value of 12345 is emitted as "A12345".
            upstream.collect { timestamp -> collector.emit("A" + timestamp) }
        }
    }
}
