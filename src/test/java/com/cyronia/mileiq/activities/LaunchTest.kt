/*
 * Resolves the manifest's launcher intent, starts LaunchActivity with it and checks where it
 * routes. With no session it goes to the launch screen, whose create button opens the consent
 * screen with the launch intent's extras. With a session from SignedInDriver it goes to the
 * permissions activity. Each test gets a fresh StubServer with ServerConfig pointing at it, and
 * teardown undoes both.
 */
package com.cyronia.mileiq.activities

import android.content.Intent
import app.trip.prefs.DriveSyncManager
import com.cyronia.mileiq.MIQApplication
import com.cyronia.mileiq.R
import com.cyronia.mileiq.permissions.ui.PermissionsActivity
import com.cyronia.mileiq.service.ServerConfig
import java.util.logging.FileHandler
import java.util.logging.Logger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import testutil.SignedInDriver

/**
 * The start: the manifest's launcher routes a new install to the launch screen and its button to
 * the consent screen; a signed-in start goes on to the permission onboarding.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MIQApplication::class)
class LaunchTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = StubServer.start(0)
        ServerConfig.setServer(server.url())
    }

    @After
    fun tearDown() {
        ServerConfig.setServer(null)
        server.stop()
        // The drive-sync singleton is static and each test's MIQApplication initialises it anew.
        DriveSyncManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun launcherIntent(): Intent {
        val app = RuntimeEnvironment.getApplication()
        // Limited to this package so that only the app's own launcher can match.
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails if the manifest declares zero launchers or more than one.
        val launcher = app.packageManager.queryIntentActivities(main, 0).single()
        assertEquals(LaunchActivity::class.java.name, launcher.activityInfo.name)
        // Naming the resolved class makes the intent explicit, while keeping the MAIN action and
        // the LAUNCHER category.
        return main.setClassName(app, launcher.activityInfo.name)
    }

    @Test
    fun newInstallShowsLaunchScreenWhoseButtonOpensConsent() {
        // The "source" extra is added so it can be followed through to the consent screen below.
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, launcherIntent().putExtra("source", "push")).setup().get()
        val shown = shadowOf(launch).nextStartedActivity
        assertEquals(LaunchScreenActivity::class.java.name, shown.component!!.className)
        // LaunchActivity finishes itself after routing a new install.
        assertTrue(launch.isFinishing)
        // The start opened the log files a log upload sends (the file logger is process-wide).
        assertTrue(Logger.getLogger("com.cyronia.mileiq").handlers.any { it is FileHandler })

        val screen = Robolectric.buildActivity(LaunchScreenActivity::class.java, shown).setup().get()
        screen.findViewById<android.view.View>(R.id.launch_create_mylog).performClick()
        // Taken from the launch screen's shadow, so the intent is the one its button started.
        val consent = shadowOf(screen).nextStartedActivity
        assertEquals(NoticeAndConsentActivity::class.java.name, consent.component!!.className)
        // The launch intent's extras travel along to the sign-in.
        assertEquals("push", consent.getStringExtra("source"))
    }

    @Test
    fun signedInStartGoesOnToPermissionOnboarding() {
        // use closes the driver even when the assertion fails, ending the signed-in session before
        // teardown.
        SignedInDriver(RuntimeEnvironment.getApplication()).use {
            // This is the same launcher intent as in the first test; only the signed-in session
            // changes the route.
            val launch = Robolectric.buildActivity(LaunchActivity::class.java, launcherIntent()).setup().get()
            assertEquals(PermissionsActivity::class.java.name, shadowOf(launch).nextStartedActivity.component!!.className)
        }
    }
}
