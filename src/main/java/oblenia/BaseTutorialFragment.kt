/*
 * Turns off the activity window's decor fitting when the view is created and turns it back on when
 * the view is destroyed.
 */
package oblenia

import android.os.Bundle
import android.view.View
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment

/**
 * Base of the full-screen tutorials: while its view exists the screen draws behind the system
 * bars (the tutorial applies the insets itself).
 */
abstract class BaseTutorialFragment : Fragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(requireActivity().window, false)
    }

    override fun onDestroyView() {
        // The activity may already be gone here, so a null activity or window skips the reset.
        activity?.window?.let { WindowCompat.setDecorFitsSystemWindows(it, true) }
        super.onDestroyView()
    }
}
