package things

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.alveto.NamedLocationRepositoryImpl
import app.ui.binding.AccountSettingsBinding2
import kotlinx.coroutines.runBlocking
import com.cyronia.mileiq.MIQApplication
import com.squareup.picasso.Picasso
import com.cyronia.mileiq.R
import com.cyronia.mileiq.activities.NamedLocationActivity
import com.cyronia.mileiq.alveto.EditNamedLocationFragment
import com.cyronia.mileiq.alveto.NamedLocationDeleteDialogFragment
import com.cyronia.mileiq.alveto.NamedLocationListFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import testutil.SignedInDriver
import things.Routes.until

/**
 * Named locations from the settings screen: a place named on the server is listed, opened on its
 * edit screen and deleted there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MIQApplication::class)
class NamedLocationJobTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var driver: SignedInDriver

    @Before
    fun signIn() {
        driver = SignedInDriver(context)
        // The phone is online (the named location screens ask the network state first).
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val online = ShadowNetworkCapabilities.newInstance()
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        // On a phone the image library's provider gives it the context at start; the edit screen's
        // map image needs it.
        runCatching { Picasso.setSingletonInstance(Picasso.Builder(context).build()) }
    }

    @After
    fun signOut() = driver.close()

    private fun shown(screen: NamedLocationActivity): Fragment? = screen.supportFragmentManager.findFragmentById(R.id.container)

    @Test
    fun namedPlaceIsListedAndDeletedFromItsEditScreen() {
        // Named as the drive list's naming dialog names a drive's end.
        runBlocking { NamedLocationRepositoryImpl(context).addNamedLocation("Office", 39.8017, -89.6436, null, null) }
        assertEquals("Office", driver.server.objects("NamedLocation").single().get("name").asString)

        val settings = Routes.settings()
        val screen = Routes.open(settings, AccountSettingsBinding2.bind(settings.requireView()).reportItem, NamedLocationActivity::class.java)
        until("list shown") { shown(screen) is NamedLocationListFragment }
        val list = screen.findViewById<RecyclerView>(R.id.user_location_list)
        until("listed") { list.adapter?.itemCount == 1 && list.findViewHolderForAdapterPosition(0) != null }

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        until("edit screen shown") { shown(screen) is EditNamedLocationFragment }
        screen.findViewById<View>(R.id.delete_loc).performClick()
        until("delete asked") { screen.supportFragmentManager.fragments.any { it is NamedLocationDeleteDialogFragment } }
        val dialog = screen.supportFragmentManager.fragments.first { it is NamedLocationDeleteDialogFragment } as DialogFragment
        (dialog.view ?: dialog.requireDialog().window!!.decorView).findViewById<View>(R.id.continue_delete).performClick()
        until("deleted on the server", { driver.server.objects("NamedLocation").toString() }) {
            driver.server.objects("NamedLocation").none { it.get("isActive")?.asBoolean != false }
        }
    }
}
