/*
 * Runs the sign-in and sign-up flow in one fragment container by turning view-model events into
 * screen changes. In onCreate it collects two flows while the activity is started: destination
 * maps each Destination to a fragment swap, a dialog, the tutorial or leaving the flow, and
 * appearance sets the status bar and toolbar. Screens go through showFragment, which pushes each
 * one onto the back stack, so up and back both emit Retry and handleBackNavigation pops one screen
 * or finishes. Leaving goes through processNavigation, routeToNextScreen and startTrips, which
 * choose the next activity from permission state and stored preferences.
 */
package com.cyronia.mileiq.signup

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.EditText
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBar
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cyronia.mileiq.R
import com.cyronia.mileiq.activities.ActivityRecognitionPermissionActivity
import com.cyronia.mileiq.activities.SubscriptionEarlyUpgradeActivity
import com.cyronia.mileiq.activities.TutorialLauncher
import com.cyronia.mileiq.drivelist.MainDriveListActivity
import com.cyronia.mileiq.facility.Utilities
import com.cyronia.mileiq.permissions.PostNotificationsPermissionActivity
import com.cyronia.mileiq.permissions.ui.PermissionsActivity
import com.cyronia.mileiq.service.receivers.MileIQBootReceiver
import com.cyronia.mileiq.signup.AuthorisationViewModel.Destination
import com.cyronia.mileiq.signup.AuthorisationViewModel.PasswordResetResult
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.FragmentContainerBinding
import java.util.Locale
import kotlinx.coroutines.launch
import app.prefs.PreferenceStore
import app.trip.prefs.DriveSyncManager
import app.util.AppLog
import app.util.PermissionUtility

/**
 * The view model holds the flow's state; this activity renders destinations and forwards input
 * such as the password and email back to it.
 */
@AndroidEntryPoint
class AuthorisationActivity : Hilt_AuthorisationActivity() {

    // when the tutorial returns, continue with the home fragment
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        onResultReceived(result)
    }

    /**
     * Read from preferences in onCreate, defaulting to true, and passed to every login call.
     */
    private var promoEnabled: Boolean = true

    private val viewModel: AuthorisationViewModel by viewModels()

    //region screens
    private fun showFragment(fragment: Fragment) {
        // The first screen is also added to the back stack, so the entry count equals the number
        // of screens shown, which handleBackNavigation relies on.
        supportFragmentManager
            .beginTransaction()
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .replace(binding.fragmentContainer.id, fragment)
            .addToBackStack(fragment.javaClass.canonicalName)
            .commit()
    }

    /**
     * The pending flag is cleared before the service starts, so a later call does not start it a
     * second time.
     */
    private fun startTrips() {
        if (DriveSyncManager.getInstance().isStartPending(this)) {
            DriveSyncManager.getInstance().setStartPending(this, false)
            MileIQBootReceiver.startService(this, true)
        }
        // The upgrade branch adds no task flags and does not finish this activity; callers finish
        // it afterwards.
        if (SubscriptionEarlyUpgradeActivity.shouldShowUpgrade(this)) {
            startActivity(Intent(this, SubscriptionEarlyUpgradeActivity::class.java))
        } else {
            MainDriveListActivity.createIntent(this).let {
                // forward the launching intent's data, extras and action to the drive list
                if (intent != null) {
                    it.data = intent.data
                    it.putExtras(intent)
                    val action = intent.action
                    // Only a non-empty action replaces the action already set by createIntent.
                    if (action != null && !TextUtils.isEmpty(action)) {
                        it.action = action
                    }
                }
                // NEW_TASK with CLEAR_TASK makes the drive list the root of a fresh task, so back
                // cannot return to this flow.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(it)
            }
        }
    }

    private fun openPermissionsScreen() {
        val intent = Intent(this, PermissionsActivity::class.java)
        startActivity(intent)
        // Finishes so back from the permissions screen does not come back here.
        finish()
    }

    private fun startPreSignup() {
        // The tutorial's result arrives through resultLauncher in onResultReceived.
        TutorialLauncher.launchTutorial(this, resultLauncher, "Pre signup")
    }

    private fun onResultReceived(result: ActivityResult) {
        // The result is not inspected, so any outcome, a cancel included, leads to the sign-up
        // email screen.
        showFragment(SignUpEmailFragment.newInstance())
    }

    /**
     * Both activity recognition and the stored drive-seen flag are needed, otherwise the
     * recognition prompt opens. Example: recognition granted, drive seen, notifications denied and
     * the prompt flag false gives PostNotificationsPermissionActivity.
     */
    private fun routeToNextScreen() =
        when {
            PermissionUtility.isActivityRecognitionGranted(this) && PreferenceStore.getBoolean(this, "PREFS_DRIVE_SEEN", false) -> {
                when {
                    // if notifications haven't been granted, show the prompt
                    PermissionUtility.isNotificationPermissionGranted(this) -> {
                        startTrips()
                        finish()
                    }
                    // A prompt shown once is not shown again even if notifications were denied,
                    // and trips start anyway.
                    PreferenceStore.getBoolean(this, "PREF_POST_NOTIFICATIONS_PERMISSION_PROMPT_DISPLAYED", false) -> {
                        startTrips()
                        finish()
                    }
                    else -> launchIntentAndFinish(PostNotificationsPermissionActivity.createIntent(this))
                }
            }
            else -> launchIntentAndFinish(ActivityRecognitionPermissionActivity.createIntent(this))
        }


    private fun launchIntentAndFinish(intent: Intent) {
        // Clears the task so this activity cannot be reached by back from the launched screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        startActivity(intent)
        finish()
    }

    /**
     * Branches are checked in order: the legacy routing when the NUX permissions flow is off, then
     * the permissions screen while any permission is missing, otherwise trips start directly.
     */
    private fun processNavigation(finish: Boolean) =
        when {
            viewModel.isNuxPermissionsFlowEnabled() == false -> {
                routeToNextScreen()
                viewModel.viewNuxTutorial(finish)
            }
            viewModel.allPermissionsGranted() == false -> {
                openPermissionsScreen()

                viewModel.viewNuxTutorial(finish)
                finish()
            }
            else -> {
                startTrips()
                finish()
            }
        }
    //endregion

    private fun handleBackNavigation() =
        when {
            // Needs more than one entry because the first screen is on the stack too, and popping
            // it would leave an empty container. States and the error code are reset first so the
            // previous screen does not show stale errors.
            supportFragmentManager.backStackEntryCount > 1 -> {
                viewModel.resetStates()
                viewModel.clearErrorCode()
                supportFragmentManager.popBackStack()
            }
            else -> finish()
        }




    override fun onSupportNavigateUp(): Boolean {
        // The current time makes every Retry value different, so repeated presses are never equal
        // values.
        viewModel.navigateTo(Destination.Retry(System.currentTimeMillis()))

        return true
    }

    /**
     * Back is sent through the view model instead of super, so the destination collector decides
     * between popping and finishing.
     */
    override fun onBackPressed() {
        viewModel.navigateTo(Destination.Retry(System.currentTimeMillis()))
    }

    fun onPasswordEntered(password: String) {
        viewModel.login(password, this, promoEnabled)
    }

    private fun showEmailDialog() {
        // Returns early when Utilities reports the activity is not alive, since no dialog can be
        // shown then.
        if(!Utilities.isActivityAlive(this)) return

        val view = LayoutInflater.from(this).inflate(R.layout.dialog_request_email, null)

        val emailEditText = view.findViewById<EditText>(R.id.email)
        // Pre-filled with the email the view model already holds.
        emailEditText.setText(viewModel.currentEmail)

        AlertDialog.Builder(this)
            .setTitle(getString(R.string.request_email_dialog_msg_1))
            .setView(view)
            .setPositiveButton(R.string.ok_button) { dialog, which -> saveEmail (emailEditText, dialog, which)}
            .setNegativeButton(R.string.cancel_dialog_button, null)
            .show()
    }
    private fun saveEmail(emailEditText: EditText, dialog: DialogInterface, which: Int) {
        val emailString = emailEditText.text.toString().lowercase(Locale.getDefault()).trim()

        viewModel.handleLoginEmail(emailString)
    }

    private fun submitEmail(email: String) {
        // Reached from the Dashboard destination with the view model's current email.
        viewModel.loginMSAUserWithFirebase(this, email)
    }

    private fun showErrorDialog(it: PasswordResetResult) {
        if(!Utilities.isActivityAlive(this)) return

        // A generic Error gets the unknown-error dialog, and every other result gets the
        // email-error dialog.
        if (it is PasswordResetResult.Error) {
            AlertDialog.Builder(this)
                .setTitle(R.string.unknown_error_dialog_title)
                .setMessage(R.string.unknown_error_dialog_msg)
                .setPositiveButton(R.string.ok_button, null)
                .show()
        } else {
            // InvalidEmail maps to the blank-email text, Unauthorized to the rate-limit text, and
            // any other result to the common text.
            val textId = when (it) {
                is PasswordResetResult.InvalidEmail -> R.string.reset_password_blank_error
                is PasswordResetResult.Unauthorized -> R.string.reset_password_rate_limit_error
                else -> R.string.reset_password_common_error
            }

            AlertDialog.Builder(this)
                .setTitle(R.string.email_error_title)
                .setMessage(textId)
                .setPositiveButton(R.string.ok_button, null)
                .show()
        }
    }

    private lateinit var binding: FragmentContainerBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        AppLog.info("AuthorisationActivity.onCreate")

        super.onCreate(savedInstanceState)
        // A missing key counts as enabled.
        promoEnabled = PreferenceStore.getBoolean(this, "PREF PROMO ENABLED", true)

        binding = FragmentContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)

        val loginEmail = intent.getStringExtra("LOGIN_EMAIL")
        // A missing or empty extra leaves the view model's email unchanged.
        if (loginEmail != null && loginEmail.isNotEmpty()) {
            viewModel.updateEmail(loginEmail)
        }

        // repeatOnLifecycle cancels collection when the activity stops and restarts it on start,
        // so fragment transactions and dialogs run only while it is started.
        lifecycleScope.launch{
        repeatOnLifecycle(Lifecycle.State.STARTED) {
           viewModel.destination.collect { destination ->
             when (destination) {
                 Destination.Login -> showFragment(LoginEmailFragment.create())
                 Destination.Start -> showFragment(PreSignupFragment.newInstance())
                 Destination.PasswordEntry -> showFragment(SuccessFragment.newInstance())
                 Destination.Home -> showFragment(SignUpEmailFragment.newInstance())
                 Destination.Verified -> showFragment(VerifiedFragment.newInstance())
                 is Destination.Loading -> processNavigation(destination.visible)
                 is Destination.Retry -> handleBackNavigation()
                 Destination.Dashboard -> submitEmail(viewModel.currentEmail)
                 Destination.Welcome -> showEmailDialog()
                 is Destination.PasswordReset -> showErrorDialog(destination.result)
                 Destination.Tutorial -> startPreSignup()
             }
           }
        }
       }


        // Collected separately so toolbar and status-bar changes are applied independently of
        // navigation events.
        lifecycleScope.launch{
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.appearance.collect { appearance ->
             // Set status bar style and color
             applyStatusBar(appearance.color, appearance.isLight)

                // Update action bar visibility
             updateActionBar(appearance.showToolbar)
            }
        }
    }
  }

    private fun applyStatusBar(color: Int, lightStatusBar: Boolean) {
        // Does nothing when there is no window.
        window?.let { window ->
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars =
                lightStatusBar
            window.statusBarColor = ContextCompat.getColor(
                this,
                color,
            )
        }
    }

    private fun updateActionBar(visible: Boolean) {
            if(visible) {
                supportActionBar?.run {
                    // Setting displayOptions to this one flag clears the others, such as the
                    // title, before the up arrow is enabled.
                    displayOptions = ActionBar.DISPLAY_HOME_AS_UP
                    setDisplayHomeAsUpEnabled(true)
                    show()
                }
            } else {
                supportActionBar?.hide()
            }
        }

    companion object {
        const val RESERVED_INT = 8
    }
}
