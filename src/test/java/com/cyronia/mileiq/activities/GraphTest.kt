/*
 * Checks that the application's dependency graph supplies injected members. The launch activity,
 * started with a MAIN intent, must have its launchDarklyManager and permissionStore set. The view
 * model of UserNameActivity, taken from ViewModelProvider, must save a name through to the
 * StubServer that SignedInDriver runs. The driver is created before each test and closed after it.
 */
package com.cyronia.mileiq.activities

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.cyronia.mileiq.MIQApplication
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
import testutil.SignedInDriver

/**
 * The dependency graph the application builds: entry-point activities and their @HiltViewModel
 * view models get their injected members when the app starts them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MIQApplication::class)
class GraphTest {
    private lateinit var driver: SignedInDriver

    @Before
    fun setUp() {
        driver = SignedInDriver(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        driver.close()
    }

    /** The launcher gets its fields; the name screen's view model, made by the graph, saves the name on the server. */
    @Test
    fun entryPointsAndTheirViewModelsComeFromTheGraph() {
        // The graph comes from MIQApplication, so the checks below mean nothing under any other
        // application class.
        assertTrue(RuntimeEnvironment.getApplication() is MIQApplication)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        assertNotNull(launch.launchDarklyManager)
        assertNotNull(launch.permissionStore)

        val activity = Robolectric.buildActivity(UserNameActivity::class.java).setup().get()
        // The provider is scoped to the activity, so it returns the same instance the screen uses.
        val viewModel = ViewModelProvider(activity)[UserNameViewModel::class.java]
        viewModel.saveUserName("Ada", "Lovelace")
        // The wait ends once the status leaves Saving, whether or not the save succeeded; the
        // server's object below tells which.
        SignedInDriver.await { viewModel.saveStatus.value !is UserNameViewModel.SaveStatus.Saving }

        // single() fails unless exactly one user object is stored.
        val user = driver.server.objects("_User").single()
        assertEquals("Ada", user.get("firstName").asString)
        assertEquals("Lovelace", user.get("lastName").asString)
    }
}
