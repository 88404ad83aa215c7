package com.cyronia.mileiq.activities

import android.content.Intent
import android.os.Looper
import app.trip.prefs.DriveSyncManager
import androidx.lifecycle.ViewModelProvider
import app.report.SigninSignupManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.cyronia.mileiq.MIQApplication
import com.cyronia.mileiq.service.ServerConfig
import com.cyronia.mileiq.settings.UserNameActivity
import com.cyronia.mileiq.settings.UserNameViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubserver.StubServer
import org.robolectric.Shadows.shadowOf

/**
 * The dependency graph the application builds: entry-point activities and their @HiltViewModel
 * view models get their injected members when the app starts them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MIQApplication::class)
class GraphTest {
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

    @Test
    fun launcherGetsItsInjectedMembers() {
        assertTrue(RuntimeEnvironment.getApplication() is MIQApplication)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        assertNotNull(launch.launchDarklyManager)
        assertNotNull(launch.permissionStore)
    }
}
