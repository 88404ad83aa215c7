/*
 * Opens the account logout activity for a session that SignedInDriver signs in, waits for the
 * account fragment to appear in the container, and checks that its title shows the signed-in
 * email. It then taps the secondary button, confirms the alert's positive button, and waits until
 * the server has recorded a logout request. Finally it checks that the sign-in activity was
 * started and that both UserManager and AuthApi's stored token report signed out.
 */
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
 * server and here and returns to the sign-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MIQApplication::class)
class AccountTest {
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

    @Test
    fun accountScreenShowsTheUserAndSignOutReturnsToSignIn() {
        val activity = Robolectric.buildActivity(AccountLogoutActivity::class.java, Intent(app, AccountLogoutActivity::class.java)).setup().get()
        // Polled because the container may still be empty when setup returns.
        SignedInDriver.await { activity.supportFragmentManager.findFragmentById(R.id.container) != null }
        val account = activity.supportFragmentManager.findFragmentById(R.id.container) as AccountFragment
        assertEquals(SignedInDriver.EMAIL, account.binding.titleText.text.toString())

        account.binding.secondaryButton.performClick()
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Waiting on the server's record of the request, rather than on the screen, ties the later
        // checks to the logout having actually been sent.
        SignedInDriver.await { driver.server.lastRequest("/1/account/logout") != null }

        // nextStartedActivity also takes the intent off the queue, so it can be read only once.
        assertEquals(AuthorisationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertFalse(UserManager.isLoggedIn(app))
        assertFalse(AuthApi.getInstance().getToken(app).isPresent)
    }
}
