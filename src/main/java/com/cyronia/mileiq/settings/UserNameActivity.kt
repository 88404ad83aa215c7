/*
 * Lets the user edit a first and last name and save it through UserNameViewModel. A change in
 * either field sends both texts to the view model, whose validation state turns the check icon on
 * or off. Tapping the icon starts a save. The activity maps Saving to a progress dialog,
 * SaveFailed to an error dialog and any other value to hiding progress. Both collectors run only
 * while the activity is at least STARTED.
 */
package com.cyronia.mileiq.settings

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cyronia.mileiq.R
import com.cyronia.mileiq.facility.Utilities
import com.cyronia.mileiq.settings.UserNameViewModel.SaveStatus
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.ToolbarScreenBinding
import kotlinx.coroutines.launch

/**
 * Screen for editing the user's first and last name, backed by [UserNameViewModel].
 */
@AndroidEntryPoint
class UserNameActivity : Hilt_UserNameActivity() {

    private val viewModel: UserNameViewModel by viewModels()
    private lateinit var binding: ToolbarScreenBinding
    /**
     * Set only while a dialog created here may be showing; hideProgress resets it so the next
     * Saving creates a fresh dialog.
     */
    private var progressDialog: ProgressDialog? = null

    companion object {
        /**
         * Creates an [Intent] targeting [UserNameActivity].
         */
        fun createIntent(context: Context): Intent =
            Intent(context, UserNameActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ToolbarScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        initViews()

        // A StateFlow gives its current value to each new collector, so after a stop and restart a
        // stored SaveFailed shows the error dialog again until clearSaveStatus resets it to null.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.saveStatus.collect { status ->
                    when (status) {
                        is SaveStatus.SaveFailed -> showErrorDialog()
                        is SaveStatus.Saving -> showProgress()
                        else -> hideProgress()
                    }
                }
            }
        }

        // The check icon is enabled only while both fields are non-empty
        // (see UserNameState.valid).
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.validation.collect { state ->
                    binding.iconImage.isEnabled = state.valid
                }
            }
        }
    }

    private fun initViews() {
        val firstName = viewModel.getFirstName()
        val lastName = viewModel.getLastName()
        if (firstName.isNotEmpty()) binding.firstEditText.setText(firstName)
        if (lastName.isNotEmpty()) binding.secondEditText.setText(lastName)

        // The watcher is added after the prefill, so setText does not call onInputChanged; the
        // icon's first state comes from the view model's initial validation.
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Both fields are always sent, whichever one changed, so the pair is judged
                // together: "Ann" with an empty last name disables the icon.
                viewModel.onInputChanged(
                    binding.firstEditText.text.toString(),
                    binding.secondEditText.text.toString(),
                )
            }
        }
        binding.firstEditText.addTextChangedListener(watcher)
        binding.secondEditText.addTextChangedListener(watcher)

        binding.iconImage.setOnClickListener {
            viewModel.saveUserName(
                binding.firstEditText.text.toString(),
                binding.secondEditText.text.toString(),
            )
        }
    }

    private fun showErrorDialog() {
        // Progress is dismissed first so the spinner does not stay up behind the error dialog.
        hideProgress()
        if (!Utilities.isActivityAlive(this)) return
        // Tapping OK clears the failed status so the dialog is not shown again when collection
        // restarts.
        AlertDialog.Builder(this)
            .setTitle(R.string.error)
            .setMessage(R.string.failed_to_update_server)
            .setPositiveButton(R.string.okay) { _, _ ->
                viewModel.clearSaveStatus()
            }
            .show()
    }

    fun showProgress() {
        if (!Utilities.isActivityAlive(this)) return
        // A dialog is created only when none is showing, so repeated Saving values do not stack
        // dialogs; the true argument makes it indeterminate.
        if (progressDialog == null || progressDialog?.isShowing == false) {
            progressDialog = ProgressDialog.show(
                this,
                getString(R.string.please_wait),
                getString(R.string.updating_server),
                true,
            )
        }
    }

    fun hideProgress() {
        if (progressDialog != null && Utilities.isActivityAlive(this)) {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }
}
