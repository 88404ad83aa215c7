package com.cyronia.mileiq.activities

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import api.AuthApi
import app.analytics2.UserManager
import app.trip.prefs.DriveSyncManager
import com.cyronia.mileiq.MIQApplication
import com.cyronia.mileiq.R
import com.cyronia.mileiq.service.ServerConfig
import com.cyronia.mileiq.service.api.types.User
import com.cyronia.mileiq.signup.AuthorisationActivity
import com.cyronia.mileiq.signup.SuccessFragment
import com.cyronia.mileiq.signup.VerifiedFragment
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
import stubserver.StubServer
import testutil.SignedInDriver

/**
 * Sign-in and sign-up (J1) through the screens from the launch screen, against the stand-in server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MIQApplication::class)
class AuthorisationTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start(0)
        ServerConfig.setServer(server.url())
    }

    @After
    fun tearDown() {
        AuthApi.getInstance().saveSession(app, null, null, null)
        UserManager.getInstance().setUserAndDevice(app, User(), null)
        ServerConfig.setServer(null)
        server.stop()
        DriveSyncManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** Launch screen -> consent -> the sign-in screen, as the buttons lead. */
    private fun openSignIn(): AuthorisationActivity {
        val launch = Robolectric.buildActivity(LaunchScreenActivity::class.java).setup().get()
        launch.findViewById<View>(R.id.launch_create_mylog).performClick()
        val consent = Robolectric.buildActivity(NoticeAndConsentActivity::class.java, shadowOf(launch).nextStartedActivity).setup().get()
        consent.findViewById<View>(R.id.notice_and_consent_accept).performClick()
        val signIn = shadowOf(consent).nextStartedActivity
        assertEquals(AuthorisationActivity::class.java.name, signIn.component!!.className)
        return Robolectric.buildActivity(AuthorisationActivity::class.java, signIn).setup().get()
    }

    private fun AuthorisationActivity.screen(): Fragment? = supportFragmentManager.findFragmentById(R.id.container)

    private fun AuthorisationActivity.type(id: Int, text: String) = screen()!!.requireView().findViewById<EditText>(id).setText(text)

    private fun AuthorisationActivity.click(id: Int) = screen()!!.requireView().findViewById<View>(id).performClick()

    /** Log in: email, then password, as the log-in screens ask. */
    private fun logIn(auth: AuthorisationActivity, password: String) {
        SignedInDriver.await { auth.screen() != null }
        auth.click(R.id.login_button)
        SignedInDriver.await { auth.screen()?.view?.findViewById<View>(R.id.btnContinue) != null }
        auth.type(R.id.edtEmail, EMAIL)
        auth.click(R.id.btnContinue)
        SignedInDriver.await { auth.screen() is SuccessFragment }
        auth.type(R.id.password_field, password)
        auth.click(R.id.login_button)
    }

    @Test
    fun signInFromTheLaunchScreenGoesOnToPermissionOnboarding() {
        server.addUser(EMAIL, PASSWORD)
        val auth = openSignIn()
        logIn(auth, PASSWORD)
        SignedInDriver.await { shadowOf(auth).peekNextStartedActivity() != null }

        assertEquals(ActivityRecognitionPermissionActivity::class.java.name, shadowOf(auth).nextStartedActivity.component!!.className)
        assertTrue(UserManager.isLoggedIn(app))
        assertEquals(EMAIL, UserManager.getCurrentEmail())
    }

    @Test
    fun aWrongPasswordShowsTheLoginFailureAndStaysSignedOut() {
        server.addUser(EMAIL, PASSWORD)
        val auth = openSignIn()
        logIn(auth, "wrong-pass")
        val error = auth.screen()!!.requireView().findViewById<TextView>(R.id.error_text)
        SignedInDriver.await { error.visibility == View.VISIBLE }

        assertEquals(app.getString(R.string.login_failure), error.text.toString())
        assertFalse(UserManager.isLoggedIn(app))
        assertEquals(null, shadowOf(auth).peekNextStartedActivity())
    }

    @Test
    fun signUpCreatesTheAccountOnTheServerAndTheSameCredentialsSignIn() {
        val auth = openSignIn()
        SignedInDriver.await { auth.screen() != null }
        auth.click(R.id.signup_button)
        // The interactive tutorial comes first; coming back from it opens the email step.
        SignedInDriver.await { shadowOf(auth).peekNextStartedActivity() != null }
        val tutorial = shadowOf(auth).nextStartedActivity
        shadowOf(auth).receiveResult(tutorial, android.app.Activity.RESULT_OK, Intent())
        SignedInDriver.await { auth.screen()?.view?.findViewById<View>(R.id.edit_text) != null }
        auth.type(R.id.edit_text, EMAIL)
        auth.click(R.id.button)
        SignedInDriver.await { auth.screen() is VerifiedFragment }
        // A weak password shows its first failing check's message (length, then capital).
        for ((weak, message) in listOf("Rd7" to R.string.signup_error_invalid_password_too_short, "roadtrip42" to R.string.signup_error_invalid_password_no_uppercase)) {
            auth.type(R.id.password_field, weak)
            auth.click(R.id.create_account_button)
            val hint = auth.screen()!!.requireView().findViewById<TextView>(R.id.password_hint)
            SignedInDriver.await { hint.visibility == View.VISIBLE && hint.text.toString() == app.getString(message) }
            assertEquals(listOf(View.VISIBLE, app.getString(message)), listOf(hint.visibility, hint.text.toString()))
        }
        auth.type(R.id.password_field, PASSWORD)
        auth.click(R.id.create_account_button)
        SignedInDriver.await { shadowOf(auth).peekNextStartedActivity() != null }

        assertEquals(ActivityRecognitionPermissionActivity::class.java.name, shadowOf(auth).nextStartedActivity.component!!.className)
        assertEquals(EMAIL, server.objects("_User").single().get("email").asString)
        assertTrue(UserManager.isLoggedIn(app))

        // Signed out, the same email and password sign in again.
        AuthApi.getInstance().saveSession(app, null, null, null)
        UserManager.getInstance().setUserAndDevice(app, User(), null)
        val again = openSignIn()
        logIn(again, PASSWORD)
        SignedInDriver.await { shadowOf(again).peekNextStartedActivity() != null }
        assertEquals(ActivityRecognitionPermissionActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    private companion object {
        const val EMAIL = "driver@example.com"
        const val PASSWORD = "Secret-pass1"
    }
}
