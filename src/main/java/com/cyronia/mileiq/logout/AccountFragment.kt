/*
 * Shows the signed-in account screen, with the email as the title, the full name in a footer, and
 * two buttons that sign out or ask to delete the account. Both buttons go through
 * showConfirmDialog, which builds a yes/no dialog only while the activity is alive and runs the
 * given lambda only when the matching button is pressed. Deletion records analytics when it
 * starts, when it is confirmed and when it is cancelled. After confirmation it shows host progress
 * and asks the view model to delete the account; success leads through a success dialog to logout,
 * and failure shows an error dialog. The view binding exists only between onCreateView and
 * onDestroyView.
 */
package com.cyronia.mileiq.logout

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.viewModels
import analytics.AvoEvents
import app.analytics2.UserManager
import app.ui.binding.AppBarScreenBinding
import com.cyronia.mileiq.R
import com.cyronia.mileiq.facility.Utilities
import com.cyronia.mileiq.settings.UserNameActivity
import com.cyronia.mileiq.settings.v2.account.AccountViewModel
import extensions.hide
import extensions.show

/**
 * The account fragment
 */
open class AccountFragment : AccountBaseFragment() {

    /**
     * This backing binding is set in onCreateView and nulled in onDestroyView, so the fragment
     * does not keep a destroyed view hierarchy.
     */
    private var _binding: AppBarScreenBinding? = null

    /**
     * Reading this outside the view's lifetime throws a NullPointerException through the !!
     * operator, for example from a callback that runs after onDestroyView.
     */
    val binding: AppBarScreenBinding
        get() = _binding!!

    private val viewModel: AccountViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = AppBarScreenBinding.inflate(inflater, container, false)
        // This must run after _binding is assigned, because setupActionBar reads binding.toolbar.
        setupActionBar()
        bindViews()
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // The footer is set in onStart rather than once in bindViews, so a name edited in
        // UserNameActivity shows up on return; a null name falls back to the placeholder string.
        binding.footerText.text =
                UserManager.getCurrentFullName() ?: getString(R.string.account_name_not_known)
    }

    /**
     * Action bar configuration
     */
    private fun setupActionBar() {
        // Custom toolbar needs activity to define App Bar
        getActivityHost()?.setSupportActionBar(binding.toolbar)
        getActivityHost()?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Binds views
     */
    private fun bindViews() {
        binding.apply {
            titleText.text = UserManager.getCurrentEmail()
            // These method references fit the View -> Unit shape that setOnClickListener expects.
            secondaryButton.setOnClickListener(::onLogoutClicked)
            primaryButton.setOnClickListener(::onDeleteAccountClicked)

            footerLayout.apply {
                // The footer gets a click listener only when name editing is enabled; otherwise it
                // is hidden and not clickable.
                if (viewModel.isUserNameEditEnabled) {
                    show()
                    setOnClickListener(::onAccountNameClicked)
                } else {
                    hide()
                }
            }
        }
    }

    /**
     * On the sign out clicked
     */
    private fun onLogoutClicked(view: View) {
        showConfirmDialog(
                R.string.sign_out_of_this_account,
                R.string.logout_reasoning,
                { viewModel.logout(requireActivity()) })
    }

    /**
     * On delete account clicked
     */
    private fun onDeleteAccountClicked(view: View) {
        AvoEvents.trackAccountDeletionStarted(
                AvoEvents.Platform.ANDROID, UserManager.getInstance().subscriptionType
        )
        // Only deletion passes a negative action; the cancel event is tracked only when "No" is
        // tapped, not when the dialog is dismissed any other way.
        showConfirmDialog(
                R.string.sign_out_or_delete_account,
                R.string.delete_account_sure_v2,
                {
                    AvoEvents.trackAccountDeletionCompleted(
                            AvoEvents.Platform.ANDROID, UserManager.getInstance().subscriptionType
                    )
                    // Show delete in progress message
                    getActivityHost()?.showProgress(
                            R.string.you_can_sign_back_in_if_you_change_your_mind,
                            R.string.delete_account)
                    // Progress is hidden whatever the outcome. The error dialog is guarded by the
                    // alive check, and showDeleteConfirmation does the same check itself.
                    viewModel.requestAccountDeletion(context) { isSuccess ->
                        getActivityHost()?.hideProgress()
                        if (isSuccess) {
                            showDeleteConfirmation()
                        } else if (Utilities.isActivityAlive(activity)) {
                            AlertDialog.Builder(activity, R.style.ThemeOverlay_MilesDialogStyle)
                                    .setTitle(R.string.delete_account_error_title)
                                    .setMessage(R.string.delete_account_error_message)
                                    .setPositiveButton(R.string.ok, null)
                                    .show()
                        }
                    }
                },
                {
                    AvoEvents.trackAccountDeletionRequestCancelled(
                            AvoEvents.Platform.ANDROID, UserManager.getInstance().subscriptionType
                    )
                })
    }

    /**
     * On account name clicked
     */
    private fun onAccountNameClicked(view: View) {
        requireActivity().startActivity(UserNameActivity.createIntent(requireContext()))
    }

    /**
     * The showing delete confirmation
     */
    private fun showDeleteConfirmation() {
        if (!Utilities.isActivityAlive(activity)) {
            return
        }
        // The dialog cannot be cancelled, so OK is the only way out, and OK is what leads to
        // logout after the deletion request.
        AlertDialog.Builder(context, R.style.ThemeOverlay_MilesDialogStyle)
            .setTitle(R.string.alert_success)
            .setMessage(R.string.alert_message_after_delete_request_submitted)
            .setCancelable(false)
            .setPositiveButton(R.string.alert_button_ok, ::onDeleteConfirmed)
            .show()
    }

    /**
     * This signature matches DialogInterface.OnClickListener so it can be passed as a method
     * reference; neither parameter is read.
     */
    private fun onDeleteConfirmed(di: DialogInterface?, ip: Int) {
        AvoEvents.trackAccountSignedOut(AvoEvents.Platform.ANDROID)
        viewModel.logout(activity)
    }

    /**
     * Shows the confirmation dialog
     */
    private fun showConfirmDialog(
            @StringRes titleRes: Int,
            @StringRes messageRes: Int,
            positiveClickAction: () -> Unit,
            negativeClickAction: () -> Unit = {}) {
        // If the activity is not alive, this returns without showing anything, so neither action
        // can run.
        if (!Utilities.isActivityAlive(activity)) {
            return
        }

        // These listeners adapt the plain lambdas to DialogInterface.OnClickListener, and the
        // button check happens in the helpers below.
        val positiveClickListener = DialogInterface.OnClickListener { dialog, which ->
            onPositiveClicked(positiveClickAction, dialog, which)
        }

        val negativeClickListener = DialogInterface.OnClickListener { dialog, which ->
            onNegativeClicked(negativeClickAction, dialog, which)
        }

        AlertDialog.Builder(activity, R.style.ThemeOverlay_MilesDialogStyle)
            .setTitle(titleRes)
            .setMessage(messageRes)
            .setPositiveButton(R.string.headline_yes, positiveClickListener)
            .setNegativeButton(R.string.headline_no, negativeClickListener)
            .show()
    }

    private fun onPositiveClicked(positiveClickAction: () -> Unit, dialog: DialogInterface?, which: Int) {
        // The action runs only for the positive button id, even if this listener were attached to
        // another button.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            positiveClickAction()
        }
    }

    private fun onNegativeClicked(negativeClickAction: () -> Unit, dialog: DialogInterface?, which: Int) {
        // This mirrors onPositiveClicked: the default empty action makes "No" a plain dismissal
        // for logout.
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            negativeClickAction()
        }
    }
}
