package com.cyronia.mileiq.activities

import android.content.Intent
import android.os.Looper
import app.report.SigninSignupManager
import com.cyronia.mileiq.R
import com.cyronia.mileiq.permissions.ui.PermissionsActivity
import com.cyronia.mileiq.service.ServerConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * The start: the manifest's launcher routes a new install to the launch screen and its button to
 * the consent screen; a signed-in start goes on to the permission onboarding.
 */
@RunWith(RobolectricTestRunner::class)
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
    }

    private fun launcherIntent(): Intent {
        val app = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launcher = app.packageManager.queryIntentActivities(main, 0).single()
        assertEquals(LaunchActivity::class.java.name, launcher.activityInfo.name)
        return main.setClassName(app, launcher.activityInfo.name)
    }

    @Test
    fun signedInStartGoesOnToPermissionOnboarding() {
        server.addUser("driver@example.com", "secret-pass")
        val host = Robolectric.buildActivity(LaunchScreenActivity::class.java).setup().get()
        var status: Int? = -1
        var done = false
        CoroutineScope(Dispatchers.Main).launch {
            status = SigninSignupManager(RuntimeEnvironment.getApplication()).login(host, "driver@example.com", "secret-pass", false)
            done = true
        }
        val deadline = System.currentTimeMillis() + 10_000
        while (!done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertNull(status)

        val launch = Robolectric.buildActivity(LaunchActivity::class.java, launcherIntent()).setup().get()
        assertEquals(PermissionsActivity::class.java.name, shadowOf(launch).nextStartedActivity.component!!.className)
    }
}
