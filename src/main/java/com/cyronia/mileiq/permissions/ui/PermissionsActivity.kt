/*
 * Runs the step-by-step permission setup. While the activity is started, one collector turns each
 * view state into a progress update and the matching step fragment, and a second collector handles
 * one-off events. AllPermissionsSet shows the completion screen, and SetupCompleted ends the flow.
 * Every onResume asks the view model to refresh permissions, so the state is re-read each time the
 * activity comes back to the foreground. When the activity ends as its task's root, it forwards
 * its own launch data, extras and action to either the early-upgrade screen or the drive list.
 */
package com.cyronia.mileiq.permissions.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cyronia.mileiq.activities.SubscriptionEarlyUpgradeActivity
import com.cyronia.mileiq.drivelist.MainDriveListActivity
import com.cyronia.mileiq.facility.Utilities
import com.cyronia.mileiq.permissions.PermissionsViewModel
import com.cyronia.mileiq.permissions.PermissionsViewModel.PermissionEvent
import dagger.hilt.android.AndroidEntryPoint
import databinding.ActivityPermissionsBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import permissions.PermissionsViewState
import permissions.ScreenType

/**
 * `PermissionsActivity`
 *
 * Hosts the permission screens as fragments and shows them one at a time
 */
@AndroidEntryPoint
class PermissionsActivity : Hilt_PermissionsActivity() {

    /**
     * Set in onCreate and never cleared here; getBinding throws if it is read before onCreate.
     */
    private var binding: ActivityPermissionsBinding? = null

    private fun getBinding(): ActivityPermissionsBinding {
        return binding ?: throw IllegalStateException("ActivityPermissionsBinding is null")
    }

    private val viewModel: PermissionsViewModel by viewModels()

    /**
     * Kept so that finishFlow can cancel event collection and emitEvents can stop partway through
     * a list.
     */
    private var observeEventsJob: Job? = null

    companion object {

        /**
         * JvmStatic lets Java callers write PermissionsActivity.createIntent(context) without
         * going through Companion.
         */
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, PermissionsActivity::class.java)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPermissionsBinding.inflate(layoutInflater)
        setContentView(getBinding().root)
        // Content is drawn under the system bars, and applyWindowInsets then adds the margins
        // needed to keep the views clear of them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(getBinding().root, ::applyWindowInsets)
        // Both collectors are launched once here, and repeatOnLifecycle restarts them each time
        // the activity reaches STARTED and suspends them when it stops.
        observePermissions()
        observePermissionsEvents()
    }


    override fun onResume() {
        super.onResume()
        viewModel.refreshPermissions()
    }


    private fun emitState(viewState: PermissionsViewState) {
        // An empty list or a null current permission leaves the screen as it is.
        if (viewState.permissionsInfo.isEmpty()) return

        val currentPermission = viewState.currentPermission ?: return
        // The bar is filled one past the zero-based index, so for example index 0 of 3 permissions
        // shows 1 of 3.
        showProgress(
            viewState.currentPermissionIndex,
            viewState.permissionsInfo.size,
            viewState.progress,
        )

        handleFragmentRequest(currentPermission.screenType)
    }

    private fun emitEvents(events: List<PermissionEvent>) {
        for (event in events) {
            // The check comes before each event because SetupCompleted cancels this job in
            // finishFlow. That event is still consumed, and any events after it in the same list
            // are left unhandled.
            val shouldCancel = observeEventsJob?.isCancelled
            if (shouldCancel == true) return
            when (event) {
                PermissionEvent.AllPermissionsSet -> {
                    showAllPermissionsFragment()
                }

                PermissionEvent.SetupCompleted -> {
                    finishFlow()
                }
            }
            viewModel.consumeEvent(event)
        }
    }

    private fun showProgress(index: Int, total: Int, text: String) {
        val binding = getBinding()
        binding.permissionProgressText.text = text
        binding.progressBar.max = total
        // The animated setProgress(int, boolean) overload exists only from API 24, so older
        // devices jump straight to the value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.progressBar.setProgress(index + 1, true)
        } else {
            binding.progressBar.progress = index + 1
        }
    }


    private fun handleFragmentRequest(screenType: ScreenType) {
        val fragmentClassCanonicalName = screenType.canonicalName
        if (fragmentClassCanonicalName.isEmpty()) return // None of the real screens
        // Matches by canonical class name against every fragment the manager currently holds, so
        // repeated emissions of the same step do not add it again.
        val foundExistingFragment = supportFragmentManager.fragments.any {
            it.javaClass.canonicalName == fragmentClassCanonicalName
        }
        if (foundExistingFragment) return // Already has this fragment, ignore
        showFragment(
            fragmentClassCanonicalName,
            getBinding().permissionsFragmentContainer.id,
            shouldReplace = true,
            addToBackStack = true,
        )
    }

    private fun showAllPermissionsFragment() {
        val fragmentClassCanonicalName = AllPermissionsFragment::class.java.canonicalName
        fragmentClassCanonicalName?.let {
            // android.R.id.content is the activity's root content frame, so the completion screen
            // covers the progress bar and text as well as the step container.
            showFragment(it, android.R.id.content, shouldReplace = true, addToBackStack = true)
        }
    }

    private fun observePermissions() {
        // Dispatched (not immediate): a step's fragment advances the flow from its own lifecycle
        // callbacks, while the fragment manager is still executing, so the next screen is shown
        // after that work instead of inside it.
        lifecycleScope.launch(Dispatchers.Main) {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.viewState.collect { viewState ->
                    emitState(viewState)
                }
            }
        }
    }

    private fun observePermissionsEvents() {
        observeEventsJob = lifecycleScope.launch(Dispatchers.Main) {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.permissionEvents.collect { events ->
                    emitEvents(events)
                }
            }
        }
    }

    private fun applyWindowInsets(
        view: View,
        windowInsets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        // systemBars() combines the status bar and navigation bar insets.
        val inset = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        getBinding().permissionsFragmentContainer.apply {
            val marginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
            marginLayoutParams.bottomMargin = inset.bottom
            layoutParams = marginLayoutParams
        }
        getBinding().permissionProgressText.apply {
            val marginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
            // The top margin is the status bar inset plus 15 dp, which keeps the progress text
            // below the status bar with a fixed gap.
            marginLayoutParams.topMargin = inset.top + Utilities.dpToPx(this@PermissionsActivity, 15)
            layoutParams = marginLayoutParams
        }
        // The insets are returned unconsumed, so child views still receive them.
        return windowInsets
    }

    private fun finishFlow() {
        // Cancelling first means emitEvents handles no further events once the flow is ending.
        observeEventsJob?.cancel()
        // If this activity is running as task root, start appropriate activity
        finish()
        // finish() only schedules the activity's destruction, so isTaskRoot is still accurate
        // here. As task root there is nothing underneath to return to, so the next screen has to
        // be started explicitly.
        if (isTaskRoot) {
            if (SubscriptionEarlyUpgradeActivity.shouldShowUpgrade(this)) {
                openEarlyUpgrade()
            } else {
                openMainDriveList()
            }
        }
    }

    /**
     * Copies the launch intent's data and all of its extras onto the target. The action is copied
     * only when it is non-blank, so otherwise the target keeps its own action.
     */
    private fun copyIntentExtras(intent: Intent): Intent {
        val currentIntent = getIntent()
        val action = currentIntent.action
        intent.data = currentIntent.data
        intent.putExtras(currentIntent)
        if (!action.isNullOrBlank()) {
            intent.action = action
        }
        return intent
    }

    private fun openMainDriveList() {
        val intent = MainDriveListActivity.createIntent(this)
        startActivity(copyIntentExtras(intent))
    }

    private fun openEarlyUpgrade() {
        val intent = Intent(this, SubscriptionEarlyUpgradeActivity::class.java)
        startActivity(copyIntentExtras(intent))
    }

}
