package com.cyronia.mileiq.activities

import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import api.AuthApi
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
import stubserver.StubServer
import org.robolectric.Shadows.shadowOf

/**
 * The dependency graph the application builds: entry-point activities and their @HiltViewModel
 * view models get their injected members when the app starts them.
 */
@RunWith(RobolectricTestRunner::class)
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
    }

    /** The name screen's view model, made by the graph, saves the name on the server. */
    @Test
    fun viewModelFromTheGraphSavesTheUserName() {
        val app = RuntimeEnvironment.getApplication()
        val userId = server.addUser("namer@example.com", "secret-pass")
        AuthApi.getInstance().saveSession(app, server.login("namer@example.com"), "namer@example.com", userId)

        val activity = Robolectric.buildActivity(UserNameActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(activity)[UserNameViewModel::class.java]
        viewModel.saveUserName("Ada", "Lovelace")
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.saveStatus.value == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val user = server.objects("_User").single()
        assertEquals("Ada", user.get("firstName").asString)
        assertEquals("Lovelace", user.get("lastName").asString)
    }
}
