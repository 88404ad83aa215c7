/*
 * Creates one LaunchDarkly client lazily, the first time getClient is called. A logged-in user
 * gets a context keyed by object id and email; otherwise the client uses a device context keyed by
 * a random UUID kept in preferences. If the client began with the device context and the user is
 * now logged in, each getClient call identifies it with a multi-context of both.
 */
package app.report

import android.app.Application
import app.analytics2.UserManager
import app.prefs.PreferenceStore
import com.launchdarkly.sdk.ContextKind
import com.launchdarkly.sdk.LDContext
import com.launchdarkly.sdk.android.LDClient
import com.launchdarkly.sdk.android.LDConfig
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class LaunchDarklyManager @Inject constructor(
    private val application: Application
) {
    internal companion object {
        /**
         * Passed to LDClient.init as the number of seconds to wait for flags, so init returns
         * without blocking.
         */
        private const val NO_FLAGS = 0

        private const val DEVICE_KIND = "device"
        private const val EMAIL_KEY = "email"

        /**
         * Keeps the first three dotted numbers, e.g. "2.18.0.238877" gives "2.18.0"; with no match
         * the whole string is returned.
         */
        private fun parseSdkVersion(): String {
            val regex = Regex("(\\d+\\.\\d+\\.\\d+)")
            val sdkVersion = "2.18.0.238877"
            val match = regex.find(sdkVersion)
            return if (match != null) match.groups[1]?.value!! else sdkVersion
        }
    }

    private val deviceContext = lazy { buildDeviceContext() }

    private fun buildDeviceContext(): LDContext {
        // getStoredUserId defaults to an empty string, so on first use a new UUID is stored before
        // the context is built.
        if (getStoredUserId().isNullOrEmpty()) {
            generateUserId()
        }

        return LDContext.builder(ContextKind.of(DEVICE_KIND), getStoredUserId())
            .set("android.app-version", parseSdkVersion())
            .build()
    }

    /**
     * Built once; later changes to the logged-in user's id or email do not reach this context.
     */
    private val userContext = lazy { buildUserContext() }

    private fun buildUserContext(): LDContext {
        val userKey = UserManager.getCurrentObjectId()
        val email = UserManager.getCurrentEmail()
        return LDContext.builder(ContextKind.DEFAULT, userKey)
            .set(EMAIL_KEY, email)
            .set("android.app-version", parseSdkVersion())
            .build()
    }

    private val client = lazy { createClient() }

    private fun createClient(): LDClient =
        if (UserManager.isLoggedIn(application)) {
            LDClient.init(application, buildClientConfig(), userContext.value, NO_FLAGS)
        } else {
            LDClient.init(application, buildClientConfig(), deviceContext.value, NO_FLAGS)
        }

    private fun buildClientConfig() = LDConfig.Builder(LDConfig.Builder.AutoEnvAttributes.Enabled)
        .mobileKey("YOUR_LAUNCHDARKLY_MOBILE_KEY")
        .build()

    private fun generateUserId() {
        PreferenceStore.putString(
            application,
            "RandomizedUserID",
            UUID.randomUUID().toString(),
            true
        )
    }

    fun getClient(): LDClient {
        // deviceContext is initialized only when the client was created while logged out, so this
        // identify runs only after a logged-out start followed by a login. It then runs on every
        // call.
        if (deviceContext.isInitialized() && UserManager.isLoggedIn(application)) {
            client.value.identify(LDContext.createMulti(deviceContext.value, userContext.value))
        }
        return client.value
    }

    private fun getStoredUserId(): String? = PreferenceStore.getString(
        application,
        "RandomizedUserID",
        ""
    )
}
