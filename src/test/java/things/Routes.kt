/*
 * Helpers the job tests share: reach the settings screen as a signed-in user, open a screen from
 * one of its rows, and run the main looper until a condition holds.
 */
package things

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.cyronia.mileiq.activities.LaunchActivity
import com.cyronia.mileiq.drivelist.MainDriveListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import preferences.SettingsFragment
import java.time.Duration

/** How a signed-in driver reaches this part's screens: launcher, main screen, its settings screen, a row. */
object Routes {
    @JvmStatic
    fun settings(): SettingsFragment {
        // The bound-click debouncer is static and turns itself back on through a posted runnable;
        // a test that ended before that ran (its queue is cleared) leaves every bound click ignored.
        Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled")
            .apply { isAccessible = true }.setBoolean(null, true)
        // Each activity is built by hand, and the main screen gets the intent the launcher
        // started, with whatever extras it carries.
        val launch = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val main = Robolectric.buildActivity(MainDriveListActivity::class.java, shadowOf(launch).nextStartedActivity).setup().get()
        main.launchSettingsScreen()
        until("settings shown") { main.supportFragmentManager.fragments.any { it is SettingsFragment } }
        return main.supportFragmentManager.fragments.first { it is SettingsFragment } as SettingsFragment
    }

    /** Taps the row (its part that listens) and starts the screen the program asked for, which must be the given one. */
    @JvmStatic
    fun <T : Activity> open(settings: SettingsFragment, row: View, screen: Class<T>): T {
        // Fails with a NullPointerException when neither the row nor any view inside it listens
        // for clicks.
        tappable(row)!!.performClick()
        // Robolectric hands out each started intent once; if none was started this is null and the
        // test fails on the next line.
        val intent = shadowOf(settings.requireActivity()).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    private fun tappable(view: View): View? {
        if (view.hasOnClickListeners()) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) tappable(view.getChildAt(i))?.let { return it }
        }
        return null
    }

    /**
     * Runs the main looper, its clock moving on (debounced searches, frames), until the condition
     * holds (at most 10 s), and fails with the step's name otherwise.
     */
    @JvmStatic
    @JvmOverloads
    fun until(step: String, detail: () -> String = { "" }, condition: () -> Boolean) {
        // 200 rounds of 50 ms move the looper clock 10 s; the real sleep also lets background
        // threads, such as server calls, make progress.
        for (i in 0 until 200) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        // A last check after all rounds; detail is evaluated only here.
        assertTrue(step + " " + detail(), condition())
    }
}
