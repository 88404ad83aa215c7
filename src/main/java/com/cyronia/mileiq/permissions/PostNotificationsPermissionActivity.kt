package com.cyronia.mileiq.permissions

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.cyronia.mileiq.activities.SubscriptionEarlyUpgradeActivity
import com.cyronia.mileiq.drivelist.MainDriveListActivity
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.BrandButtonItemBinding
import app.prefs.PreferenceStore
import app.util.PermissionUtility

/**
 * An activity for requesting the `POST_NOTIFICATIONS` permission on Android 13 (API level 33)
 * and above.
 *
 * It provides a button that triggers the permission request. After the user
 * grants or denies the permission, the activity navigates to the next screen
 * (either the early upgrade screen or the main drive list screen).
 */
@AndroidEntryPoint
class PostNotificationsPermissionActivity : Hilt_PostNotificationsPermissionActivity() {
    private lateinit var binding: BrandButtonItemBinding
    private var navigatedFromPermissionResult = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = BrandButtonItemBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.brandButton.setOnClickListener(::onPromptClicked)
    }

    override fun onResume() {
        super.onResume()

        // The permission result has already moved on for this resume.
        if (navigatedFromPermissionResult) {
            navigatedFromPermissionResult = false
            return
        }

        // Before API 33 the permission does not exist, and once the prompt has been shown the
        // screen is never shown again, so both cases go straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            !PreferenceStore.getBoolean(this, PREF_POST_NOTIFICATIONS_PERMISSION_PROMPT_DISPLAYED, false)
        ) {
            // The prompt has not been shown yet: only move on if the permission is already granted.
            if (PermissionUtility.isNotificationPermissionGranted(this)) {
                // Without the grant the screen stays open and waits for the button.
                navigateToNextScreen()
            }
        } else {
            navigateToNextScreen()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // The outcome is ignored: granted or denied, the user moves on.
        navigatedFromPermissionResult = true
        navigateToNextScreen()
    }

    /**
     * Handles the click event for the button that prompts the user to grant notification permission.
     *
     * This method sets a preference to remember that the prompt has been shown and then
     * calls [PermissionUtility.requestNotificationPermission].
     *
     * @param view The view that was clicked.
     */
    private fun onPromptClicked(view: View) {
        // Marked as displayed before the request, so returning to this screen later skips it even
        // if the dialog was dismissed.
        PreferenceStore.putBoolean(this, PREF_POST_NOTIFICATIONS_PERMISSION_PROMPT_DISPLAYED, true, true)
        PermissionUtility.requestNotificationPermission(this)
    }

    /**
     * After the notification permission flow, this method determines whether to show the
     * [SubscriptionEarlyUpgradeActivity] or the [MainDriveListActivity]. It forwards any
     * intent data and extras received by this activity to the next activity.
     */
    private fun navigateToNextScreen() {
        if (SubscriptionEarlyUpgradeActivity.shouldShowUpgrade(this)) {
            startActivity(
                Intent(this, SubscriptionEarlyUpgradeActivity::class.java)
            )
        } else {
            val nextActivityIntent = MainDriveListActivity.createIntent(this)
            // Data, extras and a non-empty action are forwarded so the launch reason reaches the
            // drive list.
            if (intent != null) {
                nextActivityIntent.data = intent.data
                nextActivityIntent.putExtras(intent)
                val action = intent.action
                if (action != null && !TextUtils.isEmpty(action)) {
                    nextActivityIntent.action = action
                }
            }
            // Clearing the task means back does not return to this screen; the early upgrade path
            // does not set this flag.
            nextActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(nextActivityIntent)
        }
    }

    companion object {
        /**
         * Creates an intent to start this activity.
         *
         * @param context The context from which to create the intent.
         * @return An [Intent] to launch [PostNotificationsPermissionActivity].
         */
        fun createIntent(context: Context) =
            Intent(context, PostNotificationsPermissionActivity::class.java)
    }
}

private const val PREF_POST_NOTIFICATIONS_PERMISSION_PROMPT_DISPLAYED =
    "PREF_POST_NOTIFICATIONS_PERMISSION_PROMPT_DISPLAYED"
