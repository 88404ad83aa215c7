/*
 * Checks that a refresh-user push reloads the signed-in user while the subscription screen is
 * open. Setup signs in through SignedInDriver and clears UserManager's private refreshing flag by
 * reflection. The test sets a server setting and refetches settings, opens the subscription screen
 * from the settings screen, and waits out the refreshes that opening starts. It then marks the
 * user premium on the server only and delivers a push to FcmMessagingService. Teardown resets
 * SettingsManager and closes the driver.
 */
package com.cyronia.mileiq.activities

import app.analytics2.SettingsManager
import app.analytics2.UserManager
import app.ui.binding.AccountSettingsBinding2
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonPrimitive
import com.squareup.picasso.PicassoProvider
import com.cyronia.mileiq.MIQApplication
import com.cyronia.mileiq.service.service.FcmMessagingService
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import testutil.SignedInDriver
import things.Routes

/**
 * A refresh-user push (J18, B6) reloads the user while the subscription screen is open.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MIQApplication::class)
class AccountRefreshTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var driver: SignedInDriver
    /**
     * Looked up once per test instance and made accessible, so that both setUp and the test can
     * read and reset the private flag.
     */
    private val refreshing = UserManager::class.java.getDeclaredField("refreshing").apply { isAccessible = true }

    @Before
    fun setUp() {
        driver = SignedInDriver(app)
        // The user manager is static and lets one refresh run at a time: a test that ended while
        // its refresh was in flight (its reply, posted to the main looper, dropped with the
        // looper's queue) leaves it refreshing, and every later refresh is skipped.
        refreshing.setBoolean(UserManager.getInstance(), false)
    }

    @After
    fun tearDown() {
        SettingsManager.reset(app)
        driver.close()
    }

    /** A refresh-user push reloads the user on the open subscription screen, so a purchase made elsewhere shows. */
    @Test
    fun aRefreshUserPushReloadsTheUserOnTheSubscriptionScreen() {
        // Set on the server before the settings fetch below; waitForCompletion makes that fetch
        // finish before any screen opens.
        driver.server.setSetting("showMSASubscriptionScreenAndroid", JsonPrimitive(0))
        SettingsManager.getInstance().fetchSettings(app, true, true).waitForCompletion()
        // The host leaves the manifest's providers uncreated (its application has no process name).
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // The bus is static: screens earlier tests left started would take the event first.
        UserManager::class.java.getDeclaredField("eventBus").apply { isAccessible = true }.set(null, null)
        // From the app's start: the main screen, its settings, the subscription row.
        val settings = Routes.settings()
        Routes.open(settings, AccountSettingsBinding2.bind(settings.requireView()).termsItem, SubscriptionActivity::class.java)
        // The refreshes the screens start on opening (of the still free user) end first.
        SignedInDriver.await { !refreshing.getBoolean(UserManager.getInstance()) }
        driver.server.setPremium(SignedInDriver.EMAIL, "Google")
        // So far only the server knows about the purchase, so the app still reports a free user;
        // this is what lets the final assertion prove that the push did the reload.
        assertFalse(UserManager.isPremium(app))

        // The push's data map is built directly, and setupService creates the service, running its
        // onCreate, before the message is delivered.
        Robolectric.setupService(FcmMessagingService::class.java).onMessageReceived(RemoteMessage(mapOf("refresh-user" to "1")))
        SignedInDriver.await { UserManager.isPremium(app) }
        assertTrue(UserManager.isPremium(app))
    }
}
