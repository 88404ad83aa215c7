/*
 * Collects the signed-in user's password to verify their account email, and offers a way to
 * request a password reset. Views are bound in onCreateView and unbound in onDestroyView. The view
 * model is fetched in onActivityCreated, so no request can run before that. The Next button or the
 * keyboard's Done action runs verifyPassword, and its LiveData result goes to
 * passwordVerificationObserver, which moves on to UpdateMSAEmailFragment when it succeeds. The
 * forgot-password link opens a dialog whose OK button feeds handleForgotPassword, and
 * forgotPasswordObserver handles that result.
 */
package com.cyronia.mileiq.migration

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.OnTextChanged
import butterknife.Unbinder
import com.cyronia.mileiq.R
import com.cyronia.mileiq.activities.FragmentHostingActivityWithBackStack
import com.cyronia.mileiq.components.BrandButton
import com.cyronia.mileiq.events.FragmentNavigationEvent
import com.cyronia.mileiq.facility.Utilities
import com.cyronia.mileiq.migration.viewmodel.VerificationEmailViewModel
import com.cyronia.mileiq.service.api.types.Resource
import com.cyronia.mileiq.service.managers.AnalyticsManager
import com.cyronia.mileiq.service.managers.UserManager
import extensions.showKeyboard
import timber.log.Timber as a_2

/**
 * UpdateEmailFragment
 *
 * Fragment Class to lead users to reset/forgot password
 */

class UpdateEmailFragment : MigrationBaseFragment() {
    /**
     * Scoped to the hosting activity's ViewModelProvider, so other components that ask that
     * activity's provider get the same instance. It is lateinit, so using it before
     * onActivityCreated throws.
     */
    private lateinit var verificationEmailViewModel:VerificationEmailViewModel

    @BindView(R.id.common_toolbar)
    lateinit var commonToolbar: Toolbar

    @BindView(R.id.account_mail_text_view)
    lateinit var accountMailTextView:TextView

    @BindView(R.id.user_password_edit_text)
    lateinit var userPasswordEditText:EditText

    @BindView(R.id.next_button)
    lateinit var nextButton: BrandButton
    /**
     * Kept so onDestroyView can release the ButterKnife bindings made in onCreateView.
     */
    private var butterKnifeUnbinder:Unbinder? = null


    /**
     * Mirrors the field's text through onTextChanged. It stays null until the first edit, and only
     * updateNextButton reads it.
     */
    private var passwordText:String? = null

    /**
     * Observer for Forgot Password (status 0 is success, 2 is failure)
     */
    private val forgotPasswordObserver = Observer<Resource<*>> { resource ->
        resource?.let {
            // On success, hides the progress shown by handleForgotPassword and reuses the error
            // dialog to show the reset confirmation.
            if (it.status == 0) {
                a_2.i("UpdateEmailFragment.forgotPasswordObserver onSuccess is called")
                hostingActivity?.hideProgress()
                Utilities.hideForcedKeyboard(activity)
                hostingActivity?.showErrorDialog(R.string.signup_alert_sent, R.string.signup_message_password_reset_confirmation)
            }

            // On failure, data is expected to be a string resource id. Statuses other than 0 and 2
            // are ignored, so the progress dialog stays up for them.
            if (it.status == 2) {
                a_2.i("UpdateEmailFragment.forgotPasswordObserver onFailure is called")
                hostingActivity?.hideProgress()
                Utilities.hideForcedKeyboard(activity)
                // If data is not an Int, this cast throws.
                hostingActivity?.showErrorDialog(R.string.sorry, it.data as Int)
                // The params are given as alternating keys and values.
                val params = AnalyticsManager.params("Error Type", "Forgot Password", "Screen Type", "Signin Verification")
                AnalyticsManager.getInstance().track("App Migration Error", params)
            }
        }
    }

    /**
     * Observer for Password Verification (status 0 is success, 2 is failure)
     */
    private val passwordVerificationObserver = Observer<Resource<*>> { resource ->
        resource?.let {
            if (it.status == 0) {
                a_2.i("UpdateEmailFragment.passwordVerificationObserver onSuccess is called")

                hostingActivity?.hideProgress()
                // Navigation is not done here. An event carrying the target fragment's fully
                // qualified class name is posted through UserManager instead.
                UserManager.getInstance().post(FragmentNavigationEvent(UpdateMSAEmailFragment::class.java!!.getName()))
            }

            // Same failure handling as the forgot-password path, but the keyboard is left as it
            // is.
            if (it.status == 2) {
                a_2.i("UpdateEmailFragment.passwordVerificationObserver onFailure is called")
                hostingActivity?.hideProgress()
                hostingActivity?.showErrorDialog(R.string.sorry, it.data as Int)
                val params = AnalyticsManager.params("Error Type", "Password Validation", "Screen Type", "Signin Verification")
                AnalyticsManager.getInstance().track("App Migration Error", params)
            }
        }
    }

    /**
     * Invoked as a part of fragment lifecycle after onCreateView
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // hostingActivity must be non-null at this point.
        verificationEmailViewModel = ViewModelProvider(hostingActivity!!).get(VerificationEmailViewModel::class.java)
    }


    /**
     * Standard override method which is invoked by the container activity
     * @param inflater layout inflater
     * @param container  view group which will host the view hierarchy defined by this fragment
     * @param savedInstanceState  Bundle object
     * @return the root view of the inflated layout
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_account_update_mail, container, false)
        // Must run before setupToolbar and setupViews, because both read lateinit views that
        // ButterKnife injects.
        butterKnifeUnbinder = ButterKnife.bind(this,view)
        setupToolbar()
        setupViews()
        return view
    }

    /**
     * As part of the lifecycle, handles the cases where there is additional view specific
     * setup which needs to be performed.
     *
     * Note: This is called from onCreateView()
     */
    private fun setupViews() {
        accountMailTextView.text = UserManager.getUserEmail()
        // Next starts disabled. It is enabled only once onTextChanged sees non-empty text.
        val isEnabled = false
        nextButton.isEnabled = isEnabled
        userPasswordEditText.requestFocus()
        userPasswordEditText.showKeyboard()
        // Done takes the same path as Next and returns true to consume the action. Any other
        // action returns false, so the default handling still applies.
        userPasswordEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                verifyPassword()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        userPasswordEditText.requestFocus()
    }

    /**
     * Handles onResume lifecycle event where the screen is "ready"
     */
    override fun onResume() {
        super.onResume()
        // Extra focus and announcements are made only when a screen reader is active.
        if (accessibilityHelper.isScreenReaderActive) {
            userPasswordEditText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
            updatePasswordHint()
            view?.announceForAccessibility(getString(R.string.account_title_update_email))
        }
    }


    /**
     * Updates password edit text hint for Accessiblity
     */
    private fun updatePasswordHint() {
        if (accessibilityHelper.isScreenReaderActive) {
            val editable = userPasswordEditText.text

            // Example: when the field is empty, TalkBack reads the talkback hint with the content
            // description. After typing "a", the hint is cleared and the talkback hint text moves
            // into the content description, so the field's purpose is still announced.
            if (editable.isEmpty()) {
                userPasswordEditText.hint = getString(R.string.account_migration_password_hint_text_talkback)
                userPasswordEditText.contentDescription = getString(R.string.account_migration_password_content_description)
            } else {
                userPasswordEditText.hint = null
                userPasswordEditText.contentDescription = getString(R.string.account_migration_password_hint_text_talkback)
            }
        }
    }

    /**
     * As a part of fragment lifecycle, handle additional setup for the toolbar.
     */
    private fun setupToolbar() {
        hostingActivity?.setSupportActionBar(commonToolbar)
        hostingActivity?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Hides the forced keyboard before going back, so it does not stay on the previous screen.
        commonToolbar.setNavigationOnClickListener {
            Utilities.hideForcedKeyboard(activity)
            activity?.onBackPressed()
        }
    }

    @OnTextChanged(R.id.user_password_edit_text)
    internal fun onTextChanged(text:CharSequence){
        passwordText = text.toString()
        updatePasswordHint()
        updateNextButton()
    }

    /**
     * Check and validate if the conditions for enabling "Next" are met
     */
    private fun updateNextButton() {
        // Example: null gives false, "" gives false, and "x" gives true.
        val enabled = !(this.passwordText == null || this.passwordText!!.isEmpty())
        nextButton.isEnabled = enabled
    }

    @OnClick(R.id.next_button)
    internal fun onNextButtonClicked(){
        verifyPassword()
    }
    /**
     * If the provided password in the fragment input field is in valid format (non-empty),
     * proceed with the necessary upstream request to api to verify the password.
     */
    private fun verifyPassword() {
        AnalyticsManager.getInstance().track("App Password Entered")
        // Reads the field directly rather than passwordText, so the Done path checks what is
        // actually typed.
        val password = userPasswordEditText.text.toString()
        a_2.i("UpdateEmailFragment.validatePassword is called")
        // An empty password can still get here through the Done key while Next is disabled. It
        // shows an error and sends no request.
        if (!TextUtils.isEmpty(password)) {
            a_2.i("UpdateEmailFragment.handlePasswordVerification is called")
            Utilities.hideForcedKeyboard(activity)
            hostingActivity?.showProgress(R.string.progress_wait_title, R.string.alert_dialog_password_verification_message)
            // The account email is taken from the text view that setupViews filled from
            // UserManager.
            val resourceLiveData = verificationEmailViewModel.verifyEmailPassword(activity!!,accountMailTextView.text.toString(),password)
            // Observed with the activity as the lifecycle owner, so the observer stays attached
            // for the activity's lifetime rather than the fragment view's.
            resourceLiveData.observe(hostingActivity!!,passwordVerificationObserver)
        } else {
            a_2.i("UpdateEmailFragment.validatePassword password is null / empty")
            Utilities.hideForcedKeyboard(activity)
            hostingActivity?.showErrorDialog(R.string.sorry, R.string.signup_error_empty_password)
        }
    }

    /**
     * "OnClick" handler for Forgot password textview.
     *
     */
    @OnClick(R.id.forgot_password_text_view)
    internal fun onClickForgotPassword() {
        a_2.i("MigrationEmailRepo.onClickForgotPassword is called")
        AnalyticsManager.getInstance().track("App Forgot Password Clicked")
        // Inflated without a parent because the dialog supplies the container.
        val forgotEmailView = LayoutInflater.from(activity).inflate(R.layout.account_forgot_password_dialog, null)
        val emailEditText = forgotEmailView.findViewById<EditText>(R.id.forgot_email)
        // Only the positive button triggers a request. Any other button does nothing here.
        val clickListener = DialogInterface.OnClickListener { _, which ->
            when(which){
                DialogInterface.BUTTON_POSITIVE -> {
                    handleForgotPassword(emailEditText.text.toString())
                }
            }

        }
        Utilities.hideForcedKeyboard(activity)
        hostingActivity?.showCustomDialog(forgotEmailView, R.string.ok, R.string.cancel, clickListener, null)
    }

    /**
     * Check and validate the mail address and confirm if a reset password mail can be sent
     *
     * @param userMail the mail address entered by the user
     */
    private fun handleForgotPassword(userMail: String) {
        a_2.i("UpdateEmailFragment.handleForgotPassword is called")
        // An invalid address shows an error and sends no reset request.
        if (Utilities.isValidEmail(userMail)) {
            a_2.i("UpdateEmailFragment.handleForgotPassword user mail address is valid")
            hostingActivity?.showProgress(R.string.progress_wait_title, R.string.forgot_password_alert_dialog_message)
            val resourceLiveData = verificationEmailViewModel.sendPasswordReset(userMail)
            resourceLiveData.observe(hostingActivity!!,forgotPasswordObserver)
        } else {
            a_2.i("UpdateEmailFragment.handleForgotPassword user mail address is invalid")
            Utilities.hideForcedKeyboard(activity)
            hostingActivity?.showErrorDialog(R.string.sorry, R.string.signup_error_enter_valid_email)
        }
    }

    override fun onDestroyView() {
        // Unbinds before super so the bound view references are released while the view is torn
        // down.
        butterKnifeUnbinder?.unbind()
        super.onDestroyView()
    }
}
