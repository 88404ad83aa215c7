/*
 * Robolectric tests that walk the launch, consent and authorisation screens by clicking their
 * views, with the app's server set to a StubServer started afresh for each test. openSignIn builds
 * each activity from the intent the previous one started. The screen, type and click helpers act
 * on whichever fragment currently fills the container. logIn chains those helpers with
 * SignedInDriver.await between steps, because each screen appears only after earlier work
 * finishes. Assertions read the next started activity, the server's stored objects and the
 * signed-in state in UserManager. tearDown clears the saved session, user record, server setting
 * and a DriveSyncManager static, so nothing one test leaves there reaches the next.
 */
package com.cyronia.mileiq.activities

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import api.AuthApi
import app.analytics2.UserManager
import app.trip.prefs.DriveSyncManager
import com.cyronia.mileiq.MIQApplication
import com.cyronia.mileiq.R
import com.cyronia.mileiq.permissions.PostNotificationsPermissionActivity
import com.cyronia.mileiq.service.ServerConfig
import com.cyronia.mileiq.service.api.types.User
import com.cyronia.mileiq.signup.AuthorisationActivity
import com.cyronia.mileiq.signup.AuthorisationViewModel
import com.cyronia.mileiq.signup.SuccessFragment
import com.cyronia.mileiq.signup.VerifiedFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
    /**
     * The Robolectric application, used for strings, permission grants and the login checks.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // Set through ServerConfig before any screen is built, so the screens' API calls go to
        // this test's server.
        server = StubServer.start(0)
        ServerConfig.setServer(server.url())
    }

    @After
    fun tearDown() {
        // Order matters: the session and user are cleared while the server is still set, then the
        // server setting is dropped and the server stopped, so the next test starts signed out.
        AuthApi.getInstance().saveSession(app, null, null, null)
        UserManager.getInstance().setUserAndDevice(app, User(), null)
        ServerConfig.setServer(null)
        server.stop()
        // Reflection sets the static field named instance to null, so later code does not reuse
        // the object this test left behind.
        DriveSyncManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** Launch screen -> consent -> the sign-in screen, as the buttons lead. */
    private fun openSignIn(): AuthorisationActivity {
        // nextStartedActivity consumes the intent it returns, so each intent is read once and used
        // to build the following screen.
        val launch = Robolectric.buildActivity(LaunchScreenActivity::class.java).setup().get()
        launch.findViewById<View>(R.id.launch_create_mylog).performClick()
        val consent = Robolectric.buildActivity(NoticeAndConsentActivity::class.java, shadowOf(launch).nextStartedActivity).setup().get()
        consent.findViewById<View>(R.id.notice_and_consent_accept).performClick()
        val signIn = shadowOf(consent).nextStartedActivity
        assertEquals(AuthorisationActivity::class.java.name, signIn.component!!.className)
        return Robolectric.buildActivity(AuthorisationActivity::class.java, signIn).setup().get()
    }

    /**
     * Null until the activity has added a fragment; type and click use !!, so they throw if called
     * before a screen exists, which is why callers await first.
     */
    private fun AuthorisationActivity.screen(): Fragment? = supportFragmentManager.findFragmentById(R.id.container)

    private fun AuthorisationActivity.type(id: Int, text: String) = screen()!!.requireView().findViewById<EditText>(id).setText(text)

    private fun AuthorisationActivity.click(id: Int) = screen()!!.requireView().findViewById<View>(id).performClick()

    /** Log in: email, then password, as the log-in screens ask. */
    private fun logIn(auth: AuthorisationActivity, password: String) {
        // The first screen and the password screen both have a view with id login_button; each
        // click finds it on whichever fragment is current, so every await must finish before the
        // next step runs.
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
        // The account exists on the server before any screen opens, so the log-in can succeed.
        server.addUser(EMAIL, PASSWORD)
        val auth = openSignIn()
        logIn(auth, PASSWORD)
        // peekNextStartedActivity leaves the intent in place, so the await can poll it and the
        // assertion below can still consume it.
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
        // Looked up once, on the password screen that logIn left showing; the await then polls
        // that same view's visibility.
        val error = auth.screen()!!.requireView().findViewById<TextView>(R.id.error_text)
        SignedInDriver.await { error.visibility == View.VISIBLE }

        assertEquals(app.getString(R.string.login_failure), error.text.toString())
        assertFalse(UserManager.isLoggedIn(app))
        // No started activity means the failed log-in kept the user on the sign-in screen.
        assertEquals(null, shadowOf(auth).peekNextStartedActivity())
    }

    @Test
    fun theTermsLinkOnTheLoginEmailScreenOpensTheTerms() {
        val auth = openSignIn()
        SignedInDriver.await { auth.screen() != null }
        auth.click(R.id.login_button)
        SignedInDriver.await { auth.screen()?.view?.findViewById<View>(R.id.btnContinue) != null }
        // The link text must be a Spanned with exactly one ClickableSpan, or single() throws;
        // calling that span's onClick does what a tap on the linked words would.
        val agreement = auth.screen()!!.requireView().findViewById<TextView>(R.id.txtSignUpLink)
        (agreement.text as Spanned).getSpans(0, agreement.text.length, ClickableSpan::class.java).single().onClick(agreement)

        val terms = shadowOf(auth).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, terms.component!!.className)
        // The default of 0 makes the check fail if the extra is missing.
        assertEquals(R.string.title_terms, terms.getIntExtra("EXTRA_TITLE_RES_ID", 0))
    }

    @Test
    fun signUpCreatesTheAccountOnTheServerAndTheSameCredentialsSignIn() {
        val auth = openSignIn()
        SignedInDriver.await { auth.screen() != null }
        auth.click(R.id.signup_button)
        // The interactive tutorial comes first; coming back from it opens the email step.
        SignedInDriver.await { shadowOf(auth).peekNextStartedActivity() != null }
        // The tutorial's intent is consumed here, and receiveResult hands RESULT_OK with an empty
        // Intent back to the activity, as if the tutorial had finished.
        val tutorial = shadowOf(auth).nextStartedActivity
        shadowOf(auth).receiveResult(tutorial, android.app.Activity.RESULT_OK, Intent())
        SignedInDriver.await { auth.screen()?.view?.findViewById<View>(R.id.edit_text) != null }
        auth.type(R.id.edit_text, EMAIL)
        auth.click(R.id.button)
        // The server's answer opens the password step first and only then gives the view model the
        // email the account is made with.
        SignedInDriver.await { auth.screen() is VerifiedFragment && ViewModelProvider(auth)[AuthorisationViewModel::class.java].currentEmail == EMAIL }
        // Waiting for both the VerifiedFragment and the email covers the gap between the screen
        // switch and the view model receiving the email.
        assertEquals("Password", auth.screen()!!.requireView().findViewById<EditText>(R.id.password_field).hint?.toString())
        // A weak password shows its first failing check's message (length, then capital).
        for ((weak, message) in listOf("Rd7" to R.string.signup_error_invalid_password_too_short, "roadtrip42" to R.string.signup_error_invalid_password_no_uppercase)) {
            // "Rd7" has a capital but only three characters, so the length check fails;
            // "roadtrip42" is ten characters with no capital, so the capital check fails.
            auth.type(R.id.password_field, weak)
            auth.click(R.id.create_account_button)
            val hint = auth.screen()!!.requireView().findViewById<TextView>(R.id.password_hint)
            // Both the visibility and the text must match, because the hint is already visible
            // with the previous round's message.
            SignedInDriver.await { hint.visibility == View.VISIBLE && hint.text.toString() == app.getString(message) }
            assertEquals(listOf(View.VISIBLE, app.getString(message)), listOf(hint.visibility, hint.text.toString()))
        }
        // "Secret-pass1" has a capital, a digit and twelve characters, so it passes both checks
        // shown above.
        auth.type(R.id.password_field, PASSWORD)
        auth.click(R.id.create_account_button)
        SignedInDriver.await { shadowOf(auth).peekNextStartedActivity() != null }

        val onboarding = shadowOf(auth).nextStartedActivity
        assertEquals(ActivityRecognitionPermissionActivity::class.java.name, onboarding.component!!.className)
        // single() also requires that sign-up made exactly one _User record.
        assertEquals(EMAIL, server.objects("_User").single().get("email").asString)
        assertTrue(UserManager.isLoggedIn(app))
        // Activity recognition granted, the notification prompt follows (Android 13+): its title, then
        // its detail, say what it asks, as the permissions step 4/4 does, under a placeholder icon.
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        // The permission is granted before this activity is built, so it moves straight on to the
        // notification prompt.
        val motion = Robolectric.buildActivity(ActivityRecognitionPermissionActivity::class.java, onboarding).setup().get()
        val prompt = shadowOf(motion).nextStartedActivity
        assertEquals(PostNotificationsPermissionActivity::class.java.name, prompt.component!!.className)
        val notify = Robolectric.buildActivity(PostNotificationsPermissionActivity::class.java, prompt).setup().get()
        // Runs the main looper's pending work so the prompt's texts and layout are in place before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle()
        val title = notify.findViewById<TextView>(R.id.activityNotificationsPermissionText)
        val detail = notify.findViewById<TextView>(R.id.activityNotificationsPermissionDetail)
        assertEquals(listOf("Turn on notifications", "Allow notifications so the app can tell you about your drives."),
            listOf(title.text.toString(), detail.text.toString()))
        // Checks both the laid-out positions and the child order; the casts assume title and
        // detail share one parent.
        assertTrue(title.top < detail.top && (title.parent as ViewGroup).indexOfChild(title) < (title.parent as ViewGroup).indexOfChild(detail))
        assertNotNull(notify.findViewById<ImageView>(R.id.activityNotificationsPermissionIcon).drawable)

        // Signed out, the same email and password sign in again.
        AuthApi.getInstance().saveSession(app, null, null, null)
        // Same sign-out as tearDown, but the server keeps the new account, so the next log-in uses
        // it.
        UserManager.getInstance().setUserAndDevice(app, User(), null)
        val again = openSignIn()
        logIn(again, PASSWORD)
        SignedInDriver.await { shadowOf(again).peekNextStartedActivity() != null }
        assertEquals(ActivityRecognitionPermissionActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }

    private companion object {
        /**
         * Shared by both log-in and sign-up, so the account made in sign-up is the one signed into
         * afterwards.
         */
        const val EMAIL = "driver@example.com"
        const val PASSWORD = "Secret-pass1"
    }
}
