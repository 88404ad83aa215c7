package com.cyronia.mileiq.activities

import android.app.AlertDialog
import android.content.Intent
import api.AuthApi
import app.analytics2.SettingsManager
import app.analytics2.UserManager
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonPrimitive
import com.squareup.picasso.PicassoProvider
import com.cyronia.mileiq.MIQApplication
import com.cyronia.mileiq.R
import com.cyronia.mileiq.logout.AccountFragment
import com.cyronia.mileiq.logout.AccountLogoutActivity
import com.cyronia.mileiq.service.service.FcmMessagingService
import com.cyronia.mileiq.signup.AuthorisationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import testutil.SignedInDriver

/**
 * The account screen (J19): it shows the signed-in user, and signing out ends the session on the
 * server and here and returns to the sign-in; a refresh-user push reloads the user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MIQApplication::class)
// Pending: passes alone and with the tests before it, but timed out once in a whole-suite run
// (the pushed refresh never made the user premium within 10 s); moved out until that is found.
class AccountRefreshTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var driver: SignedInDriver

    @Before
    fun setUp() {
        driver = SignedInDriver(app)
    }

    @After
    fun tearDown() {
        SettingsManager.reset(app)
        driver.close()
    }

    /** A refresh-user push reloads the user on the open subscription screen, so a purchase made elsewhere shows. */
    @Test
    fun aRefreshUserPushReloadsTheUserOnTheSubscriptionScreen() {
        driver.server.setSetting("showMSASubscriptionScreenAndroid", JsonPrimitive(0))
        SettingsManager.getInstance().fetchSettings(app, true, true).waitForCompletion()
        // The host leaves the manifest's providers uncreated (its application has no process name).
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // The bus is static: screens earlier tests left started would take the event first.
        UserManager::class.java.getDeclaredField("eventBus").apply { isAccessible = true }.set(null, null)
        Robolectric.buildActivity(SubscriptionActivity::class.java).setup()
        driver.server.setPremium(SignedInDriver.EMAIL, "Google")
        assertFalse(UserManager.isPremium(app))

        Robolectric.setupService(FcmMessagingService::class.java).onMessageReceived(RemoteMessage(mapOf("refresh-user" to "1")))
        SignedInDriver.await { UserManager.isPremium(app) }
        assertTrue(UserManager.isPremium(app))
    }
}
