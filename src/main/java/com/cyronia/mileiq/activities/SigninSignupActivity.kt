/*
 * Runs one screen that either creates an account or signs in to an existing one, with the mode
 * picked in onCreate from the intent extras that the companion factories write. Both paths start
 * in submitForm. Sign-up checks the password locally and asks the user to confirm the email before
 * createAccount calls AuthApi.createUser. Sign-in calls AuthApi.loginUser and then chains
 * SigninSignupManager.loginInBackground as a Bolts task. Network callbacks reach the main thread
 * through onUiThread, and each account result path dismisses the shared progressDialog through
 * hideProgress before showing an error or handing off to LocationPermissionActivity; a 209 sign-up
 * response goes to email verification instead.
 */
package com.cyronia.mileiq.activities

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import bolts.Continuation as j
import bolts.Task as m

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.OnTextChanged

import api.ApiResponse
import api.AuthApi
import api.CheckResponse
import api.LoginResult
import api.ResultCallback
import app.analytics2.AnalyticsCoreManager
import app.prefs.PreferenceStore
import app.report.SigninSignupManager
import app.upload2.UploadDataManager
import app.util.DeviceInfoProvider
import app.util.Utilities2
import com.cyronia.iqauthentication.AuthenticationStatusException
import com.cyronia.mileiq.MIQApplication
import com.cyronia.mileiq.R
import com.cyronia.mileiq.components.BrandButton
import com.cyronia.mileiq.facility.Utilities
import com.cyronia.mileiq.service.api.types.Device
import com.cyronia.mileiq.service.api.types.LoginRequest
import com.cyronia.mileiq.service.api.types.User
import com.cyronia.mileiq.service.facility.AppLogger
import com.cyronia.mileiq.service.managers.UserManager

import timber.log.Timber as a_2

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import java.util.Locale
import java.util.UUID

import org.json.JSONException
import org.json.JSONObject

class SigninSignupActivity : BaseActivity() {

    /**
     * The bound views are filled by ButterKnife.bind in onCreate; as lateinit properties, reading
     * any of them before that call throws.
     */
    @BindView(R.id.login_title)
    lateinit var loginTitle: TextView
    @BindView(R.id.login_username)
    lateinit var loginUsername: TextView
    @BindView(R.id.login_password)
    lateinit var loginPassword: EditText
    @BindView(R.id.login_button_action)
    lateinit var loginButtonAction: BrandButton
    @BindView(R.id.login_button_forgot)
    lateinit var loginButtonForgot: Button

    /**
     * Visible only when the EXTRA_PASSWORD_CHANGE_WARNING extra is true.
     */
    @BindView(R.id.login_migration_warning)
    lateinit var loginMigrationWarning: TextView

    /**
     * Set when a request starts (submitForm or the confirmation listener) and cleared only by
     * hideProgress.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Chooses sign-in over sign-up in submitForm, is forwarded to showErrorDialog, and decides
     * whether onNewIntent does anything.
     */
    private var existingUser = false
    /**
     * After a successful loginUser call, it sets user state 1 and starts the default upload before
     * the background login runs.
     */
    private var replayDrives = false
    /**
     * Read from the intent in setupViews; during sign-in it forces migratedApp to 1 and adds the
     * aad2IqMigratedApp analytics property.
     */
    private var passwordChangeWarning = false

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.verbose("SigninSignupActivity.onCreate")
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_signup_signin)
        // Must run before setupViews, which touches the bound views.
        ButterKnife.bind(this)

        setupViews()

        // Initialization happens before the first event this screen tracks.
        AnalyticsCoreManager.getInstance().initialize(application)
        AnalyticsCoreManager.getInstance().trackSimpleEvent("app_signupView")

        existingUser = intent.getBooleanExtra("EXISTING_USER", false)
        replayDrives = intent.getBooleanExtra("EXTRA_REPLAY_DRIVES", false)

        // Only the presence of EXTRA_LOGIN is checked, not its value. Example: createIntent(ctx,
        // email, false) adds no EXTRA_LOGIN and gives sign-up mode, while passing true gives login
        // mode.
        if (!intent.hasExtra("EXTRA_LOGIN") && !existingUser) {
            showSignupMode()
        } else {
            startLogin()
        }
    }

    /**
     * Wraps the base context with ViewPump so that view inflation in this activity goes through
     * its interceptors.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onDestroy() {
        AppLogger.verbose("SigninSignupActivity.onDestroy")

        super.onDestroy()
    }

    fun setupViews() {
        // Focus goes to the password field because the email normally arrives already filled from
        // the intent.
        loginPassword.requestFocus()

        if (intent != null) {
            loginUsername.text = intent.getStringExtra("Email")
            passwordChangeWarning = intent.getBooleanExtra("EXTRA_PASSWORD_CHANGE_WARNING", false)
        }

        if (passwordChangeWarning) {
            loginMigrationWarning.visibility = View.VISIBLE
        } else {
            loginMigrationWarning.visibility = View.GONE
        }

        // The server label is always hidden on this screen.
        val loginServer = findViewById<TextView>(R.id.login_server) as TextView
        loginServer.visibility = View.GONE

        loginPassword.setOnEditorActionListener(object: TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Pressing the keyboard's Go action submits the form, just as tapping the action
                // button does.
                if (actionId === EditorInfo.IME_ACTION_GO) {
                    submitForm()
                }
                // Returning false leaves the event unconsumed, so the keyboard's default handling
                // still runs after submitForm.
                return false
            }

        })

        // Sets the starting state; with an email prefilled and an empty password the button starts
        // disabled.
        updateLoginButtonState()
    }

    private fun startLogin() {
        showLoginMode()
        AnalyticsCoreManager.getInstance().trackSimpleEvent("app_loginView")
        logNotificationOpened(intent)
    }

    private fun updateLoginButtonState() {
        // The trim drops every character at or below a space, so a field holding only spaces
        // counts as empty and keeps the button disabled.
        loginButtonAction.isEnabled =
                !TextUtils.isEmpty(loginUsername.text.toString().trim { it <= ' ' }) &&
                !TextUtils.isEmpty(loginPassword.text.toString().trim { it <= ' ' })
    }

    @OnTextChanged(R.id.login_password)
    fun onPasswordChanged(text: CharSequence?) {
        updateLoginButtonState()
    }

    @OnClick(R.id.login_button_forgot)
    fun forgotPasswordClicked() {
        showForgotPasswordDialog()
    }

    @OnClick(R.id.login_button_action)
    fun actionButtonClicked() {
        submitForm()
    }

    /**
     * Both mode methods clear stale field errors first; only sign-up mode hides the
     * forgot-password button.
     */
    private fun showSignupMode() {
        loginUsername.error = null
        loginPassword.error = null

        loginTitle.setText(R.string.signup_title)
        loginButtonAction.setText(R.string.login_sign_up)
        loginButtonForgot.visibility = View.GONE
    }

    private fun showLoginMode() {
        loginUsername.error = null
        loginPassword.error = null

        loginTitle.setText(R.string.login_title_text)
        loginButtonAction.setText(R.string.login_button)
        loginButtonForgot.visibility = View.VISIBLE
    }

    private fun submitForm() {
        val context: Context = this
        // Defaults to true when the preference is unset; it is forwarded to createUser or
        // loginUser.
        val promoEnabled = PreferenceStore.getBoolean(context, "PREF PROMO ENABLED", true)
        // This empty check applies to both paths and looks at the untrimmed text.
        if (TextUtils.isEmpty(loginPassword.text)) {
            loginPassword.error = getText(R.string.signup_error_empty_password)
            return
        }

        if (existingUser) {
            // The sign-in path shows progress straight away, with no password rules and no email
            // confirmation.
            progressDialog = ProgressDialog.show(context, getString(R.string.progress_wait_title), getString(R.string.progress_signup_message), true)
            signInExistingAccount(promoEnabled)
        } else {
            val email = loginUsername.text.toString().trim { it <= ' ' }
            val password = loginPassword.text.toString().trim { it <= ' ' }

            // Returns a string resource id for the first broken rule, or null when the password
            // passes.
            val passwordError = validatePassword(password)
            if (passwordError != null) {
                loginPassword.error = getText(passwordError)
                return
            }

            // Progress is shown only after the user confirms, so a "No" answer leaves no dialog to
            // dismiss.
            val listener = object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, which: Int) {
                    progressDialog = ProgressDialog.show(this@SigninSignupActivity, getString(R.string.progress_wait_title), getString(R.string.progress_signup_message), true)
                    AnalyticsCoreManager.getInstance().trackMixpanel("app_signupConfirmationPrompt", AnalyticsCoreManager.jsonOfPairs("decision", "YES"))
                    createAccount(promoEnabled)
                }

            }

            val noListener = NoDecisionListener.instance

            AlertDialog.Builder(context)
                    .setTitle(email)
                    .setMessage(getString(R.string.signup_email_correct))
                    .setPositiveButton(R.string.signup_email_correct_yes, listener)
                    .setNegativeButton(R.string.signup_email_correct_no, noListener)
                    .show()
        }
    }

    /**
     * If the activity is no longer alive, nothing is dismissed and the field keeps its reference.
     */
    private fun hideProgress() {
        val dialog = progressDialog
        if (dialog != null && Utilities.isActivityAlive(this)) {
            dialog.dismiss()
            progressDialog = null
        }
    }


    /**
     * RESULT_OK tells a caller that started this screen for a result that it succeeded, and finish
     * removes it from the back stack.
     */
    private fun proceedToLocationPermission() {
        startActivity(LocationPermissionActivity.createIntent(this))
        setResult(RESULT_OK)
        finish()
    }

    private fun createAccount(promoEnabled: Boolean) {
        // Lowercasing uses the default locale, the same way signInExistingAccount and the password
        // reset do.
        val email = loginUsername.text.toString().trim { it <= ' ' }.lowercase(Locale.getDefault())
        val password = loginPassword.text.toString().trim { it <= ' ' }

        val appContext = applicationContext

        // Create and store a Mixpanel UUID if none is stored yet
        if (PreferenceStore.getString(appContext, "PREF_MIXPANEL_UUID", null) == null) {
            val mixpanelUUID = UUID.randomUUID().toString()
            PreferenceStore.putString(appContext, "PREF_MIXPANEL_UUID", mixpanelUUID, false)
            Utilities.saveMixpanelUuid(appContext, mixpanelUUID)
        }

        a_2.d("onCreateAccount %s", email)
        AnalyticsCoreManager.getInstance().trackEventEverywhere(this, "Signup_Unverified")
        AnalyticsCoreManager.getInstance().trackAdjustEvent("a9494l", null)

        // Reads the UUID back from the store, so it is the one just created or one saved on an
        // earlier run.
        val mixpanelUuid = PreferenceStore.getString(this, "PREF_MIXPANEL_UUID", null)
        DeviceInfoProvider.fillDeviceFields(this, Device())
        AuthApi.getInstance().createUser(
                MIQApplication.getServiceConfig(),
                UserManager.getInstance().getAccountType(this),
                email,
                password,
                mixpanelUuid,
                promoEnabled,
                Utilities2.getCountryCode(),
                Utilities2.getLanguageCode(),
                Utilities2.getTimeZoneOffsetHours(),
                onUiThread(object : ResultCallback<ApiResponse<LoginResult>> {
                    // Code 209 means the email still needs verifying; any other successful
                    // response is treated as a created account.
                    override fun onSuccess(signupSigninResponseRestResult: ApiResponse<LoginResult>) {
                        val responseCode = signupSigninResponseRestResult.code
                        a_2.d("SigninSignupActivity:SigninSignupManager.createAccount get response code = %d", responseCode)
                        hideProgress()
                        if (responseCode == 209) {
                            a_2.d("SigninSignupActivity:SigninSignupManager.createAccount email need verify for user %s", email)
                            showVerificationRequired(email)
                        } else {
                            a_2.d("SigninSignupActivity:SigninSignupManager.createAccount get response Success = %s", signupSigninResponseRestResult.data)
                            // The Mixpanel alias is set from the distinct id before the logged-in
                            // flags are written and the screen moves on.
                            AnalyticsCoreManager.getInstance().aliasUser(UserManager.getInstance().mixpanelDistinctID)

                            // Resets the early-upgrade flag so it can be shown again for this
                            // account.
                            PreferenceStore.putBoolean(this@SigninSignupActivity, "PREFS_EARLY_UPGRADE_SHOWN", false)
                            PreferenceStore.putBoolean(this@SigninSignupActivity, "PREF_IS_LOGGED_IN", true)

                            proceedToLocationPermission()
                        }
                    }

                    override fun onFailure(e: Exception) {
                        AppLogger.log("SigninSignupActivity: createUser failed email=$email$e")
                        hideProgress()
                        a_2.d(e, "SigninSignupActivity: signup failed")
                        // The last showErrorDialog argument is false here and in the
                        // background-login failure, but true when loginUser itself fails.
                        if (Utilities.isActivityAlive(this@SigninSignupActivity)) {
                            SigninSignupManager.showErrorDialog(this@SigninSignupActivity, existingUser, e, false)
                        }
                    }
                }))
    }

    /**
     * Finishing makes the verification screen replace this one instead of stacking on top of it.
     */
    private fun showVerificationRequired(email: String) {
        AppLogger.log("SigninSignupManager: Email verification required for user " + email)
        startActivity(EmailVerificationActivity.createIntent(this, email))
        finish()
    }

    private fun showForgotPasswordDialog() {
        val context: Context = this
        val inflater = LayoutInflater.from(context)
        // Inflated with a null parent because the AlertDialog supplies the container.
        val view = inflater.inflate(R.layout.alertdialog_forgotpassword, null)

        val emailField = view.findViewById<EditText>(R.id.forgot_email)

        val builder = AlertDialog.Builder(context)
        builder.setTitle(getString(R.string.signup_alert_forgot_password))
                .setView(view)
                .setPositiveButton(R.string.ok, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, which: Int) {
                        val email = emailField.text
                                .toString()
                                .trim { it <= ' ' }
                                .lowercase(Locale.getDefault())

                        // The email format is checked locally before any network call. An invalid
                        // address opens a separate "sorry" dialog, because the AlertDialog button
                        // has already dismissed the forgot-password dialog.
                        if (Utilities.isValidEmail(email)) {
                            AuthApi.getInstance().validateAccount(
                                    MIQApplication.getServiceConfig(),
                                    email,
                                    onUiThread(object : ResultCallback<CheckResponse> {
                                        // Any successful reply, including a null one, shows the
                                        // "sent" confirmation.
                                        override fun onSuccess(response: CheckResponse?) {
                                            showPasswordResetResult(null)
                                        }

                                        override fun onFailure(e: Exception) {
                                            showPasswordResetResult(e)
                                        }
                                    }))
                        } else {
                            AlertDialog.Builder(this@SigninSignupActivity)
                                    .setTitle(R.string.sorry)
                                    .setMessage(R.string.signup_error_enter_valid_email)
                                    .setPositiveButton(R.string.ok, null)
                                    .show()
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
        builder.show()
    }

    private fun showPasswordResetResult(error: Exception?) {
        // Replies can arrive after the activity has finished, so no dialog is built then.
        if (Utilities.isActivityAlive(this)) {
            if (error != null) {
                // An AuthenticationStatusException gets the unexpected-error text; any other
                // exception gets the connection-failed text.
                val messageId = if (error is AuthenticationStatusException)
                    R.string.signup_unexpected_error
                else
                    R.string.signup_connection_failed

                AlertDialog.Builder(this).setTitle(
                        R.string.sorry).setMessage(messageId).setPositiveButton(
                        R.string.ok, null).show()
            } else {
                AlertDialog.Builder(this).setTitle(
                        R.string.signup_alert_sent).setMessage(
                        R.string.signup_message_password_reset_confirmation).setPositiveButton(
                        R.string.ok, null).show()
            }
        }
    }

    private fun logNotificationOpened(intent: Intent) {
        // Only the notification login action whose source is "Service Warning" is tracked; every
        // other intent is ignored.
        if ("com.cyronia.mileiq.ACTION_NOTIFICATION_LOGIN" == intent.action) {
            val source = intent.getStringExtra("EXTRA_SOURCE")

            if ("Service Warning" == source) {
                val warningType = intent.getStringExtra("EXTRA_SERVICE_WARNING_TYPE")
                val data = JSONObject()
                // If put throws, the exception is caught and the event is still sent with
                // whichever fields were added before it.
                try {
                    data.put("Source", source)
                    data.put("Type", "Local")
                    if (!TextUtils.isEmpty(warningType)) {
                        data.put("Warning Type", warningType)
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                AnalyticsCoreManager.getInstance().trackMixpanel("Notification Opened", data)
            }
        }
    }

    private fun signInExistingAccount(promoEnabled: Boolean) {
        val email = loginUsername.text.toString().trim { it <= ' ' }.lowercase(Locale.getDefault())
        val password = loginPassword.text.toString().trim { it <= ' ' }

        a_2.d("onSignInExistingAccount")

        // The request carries the same trimmed, lowercased credentials so that the background
        // login can reuse them.
        val request = LoginRequest.create()
        request.username = email
        request.password = password

        DeviceInfoProvider.fillDeviceFields(this, request.device)

        val context: Context = this
        val appContext = applicationContext
        // The password-change warning overrides the stored account type with 1.
        val migratedApp = if (passwordChangeWarning) 1 else UserManager.getInstance().getAccountType(context)

        AuthApi.getInstance().loginUser(
                MIQApplication.getServiceConfig(),
                email,
                password,
                migratedApp,
                promoEnabled,
                onUiThread(object : ResultCallback<ApiResponse<LoginResult>> {
                    override fun onSuccess(result: ApiResponse<LoginResult>?) {

                        // The logged-in flag is written before the background login finishes and
                        // is not cleared if that task faults.
                        PreferenceStore.putBoolean(this@SigninSignupActivity, "PREF_IS_LOGGED_IN", true)

                        if (replayDrives) {
                            UserManager.getInstance().setUserState(this@SigninSignupActivity, 1)
                            UploadDataManager.getInstance().startDefaultUpload(this@SigninSignupActivity)
                        }

                        // The two branches differ only in the analytics properties: the warning
                        // case adds aad2IqMigratedApp set to true.
                        val dependenciesTask = if (passwordChangeWarning) {
                                SigninSignupManager.loginInBackground(
                                        appContext,
                                        request,
                                        email,
                                        AnalyticsCoreManager.jsonOfPairs(
                                                "Autocomplete",
                                                false,
                                                "aad2IqMigratedApp",
                                                true),
                                        false)
                            } else {
                                SigninSignupManager.loginInBackground(
                                        appContext,
                                        request,
                                        email,
                                        AnalyticsCoreManager.jsonOfPairs("Autocomplete", false),
                                        false)
                            }

                        // Runs on Task.UI_THREAD_EXECUTOR. Inside then, the parameter m hides the
                        // Task alias m, while m.UI_THREAD_EXECUTOR outside it still refers to the
                        // Task class.
                        dependenciesTask.continueWith(object : j<User, Void?> {
                            override fun then(m: m<User>?): Void? {
                                hideProgress()
                                // A null task is not faulted, so it takes the success branch.
                                if (m != null && m.isFaulted) {
                                    a_2.d(m.error, "SigninSignupActivity: Login after signup failed")

                                    if (Utilities.isActivityAlive(this@SigninSignupActivity)) {
                                        SigninSignupManager.showErrorDialog(this@SigninSignupActivity,
                                                existingUser,
                                                m.error,
                                                false)
                                    }

                                } else {
                                    // The user is identified by the distinct id before moving on,
                                    // while account creation aliases it instead.
                                    AnalyticsCoreManager.getInstance().identifyUser(UserManager.getInstance().mixpanelDistinctID)
                                    proceedToLocationPermission()
                                }
                                // The continuation produces no value, so it returns null for Void.
                                return null
                            }
                        }, m.UI_THREAD_EXECUTOR)
                    }

                    override fun onFailure(e: Exception) {
                        hideProgress()
                        // Like the other error paths, this one checks whether the activity is
                        // alive before showing the dialog.
                        if (Utilities.isActivityAlive(this@SigninSignupActivity)) {
                            SigninSignupManager.showErrorDialog(this@SigninSignupActivity, existingUser, e, true)
                        }
                    }
                })
        )
    }

    /**
     * AuthApi answers on a background thread, and these callbacks dismiss dialogs, show dialogs
     * and start screens, so they are handed to the main thread.
     */
    private fun <T> onUiThread(callback: ResultCallback<T>): ResultCallback<T> = object : ResultCallback<T> {
        // Activity.runOnUiThread runs the callback at once when already on the main thread;
        // otherwise it posts it to the main thread.
        override fun onSuccess(result: T) = runOnUiThread { callback.onSuccess(result) }

        override fun onFailure(e: Exception) = runOnUiThread { callback.onFailure(e) }
    }

    /**
     * Acts only in the existing-user flow; otherwise even super is skipped. setIntent is not
     * called, so later reads of intent still return the original one.
     */
    override fun onNewIntent(intent: Intent) {
        if (existingUser) {
            AppLogger.verbose("SigninSignupActivity.onNewIntent")
            super.onNewIntent(intent)
            logNotificationOpened(intent)
        }
    }

    /**
     * The rules run in order and the first failure wins: "Ab1" is too short, "abcdefgh" has no
     * digits, "abcdefg1" has no uppercase letter, and "Abcdefg1" returns null.
     */
    private fun validatePassword(password: String): Int? {
        if (password.length >= 8) {
            if (!password.any { Character.isDigit(it) }) {
                return R.string.signup_error_invalid_password_no_digits
            }
            if (!password.any { Character.isUpperCase(it) }) {
                return R.string.signup_error_invalid_password_no_uppercase
            }
        } else {
            return R.string.signup_error_invalid_password_too_short
        }

        return null
    }

    companion object {

        @JvmStatic
        fun createIntent(context: Context?, email: String?, existingUser: Boolean): Intent {
            val intent = Intent(context, SigninSignupActivity::class.java)
            intent.putExtra("Email", email)
            intent.putExtra("EXISTING_USER", existingUser)
            return intent
        }

        @JvmStatic
        fun createIntentWithFlags(context: Context?, email: String?,
                                  existingUser: Boolean, passwordChangeWarning: Boolean,
                                  replayDrives: Boolean): Intent {
            val intent = Intent(context, SigninSignupActivity::class.java)
            intent.putExtra("Email", email)
            intent.putExtra("EXISTING_USER", existingUser)
            intent.putExtra("EXTRA_PASSWORD_CHANGE_WARNING", passwordChangeWarning)
            intent.putExtra("EXTRA_REPLAY_DRIVES", replayDrives)
            return intent
        }
    }
}
