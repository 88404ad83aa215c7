/*
 * Shows a full-screen tutorial that blocks the back button until its close button is tapped. When
 * the view is created, it registers an empty back callback, logs the showing through the view
 * model and moves the close button below the system bars. Closing records the display, then lets
 * back navigation proceed.
 */
package oblenia

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import com.cyronia.mileiq.drivelist.oblenia.ObleNiaViewModel
import databinding.FragmentSwipeTutorialBinding

class ObleNiaFragment : BaseTutorialFragment() {

    companion object {
        fun create(): ObleNiaFragment = ObleNiaFragment()
    }

    /**
     * Set in onCreateView and read only through getBinding.
     */
    private var binding: FragmentSwipeTutorialBinding? = null
    private val viewModel by viewModels<ObleNiaViewModel>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FragmentSwipeTutorialBinding.inflate(layoutInflater, container, false).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Swallows back presses until the tutorial is closed
        val onBackPressedCallback = requireActivity().onBackPressedDispatcher.addCallback(this) { }
        viewModel.logTutorialShown()
        // Insets arrive after layout, so the close button's margin is set here, not at inflation.
        ViewCompat.setOnApplyWindowInsetsListener(getBinding().root, ::applyWindowInsets)
        getBinding().closeImageButton.setOnClickListener { currentView -> onCloseClicked(onBackPressedCallback, currentView) }
    }

    private fun applyWindowInsets(
        view: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val statusBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        val closeButton = getBinding().closeImageButton
        val layoutParams = closeButton.layoutParams as ViewGroup.MarginLayoutParams
        // The top margin matches the system-bar inset, so a 24 px inset gives a 24 px margin and
        // keeps the button clear of the status bar.
        layoutParams.topMargin = statusBarInsets.top
        closeButton.layoutParams = layoutParams
        return windowInsets
    }

    /**
     * Throws IllegalStateException if called before onCreateView has set binding.
     */
    private fun getBinding() = binding ?: error("FragmentSwipeTutorialBinding is null")

    private fun onCloseClicked(callback: OnBackPressedCallback, currentView: View?) {
        viewModel.recordTutorialDisplayed(requireContext())
        // The callback is disabled first. Otherwise the back press sent on the next line would be
        // swallowed by the same empty handler, and the tutorial would stay open.
        callback.isEnabled = false
        activity?.onBackPressedDispatcher?.onBackPressed()
    }
}
