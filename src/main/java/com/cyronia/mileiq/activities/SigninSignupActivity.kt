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

import com.microsoft.cyronia.iqupload.upload.UploadManager
import com.cyronia.iqauthentication.AuthCallback
import com.cyronia.iqauthentication.AuthManager
import com.cyronia.iqauthentication.AuthenticationStatusException
import com.cyronia.iqauthentication.PasswordResetResponse
import com.cyronia.iqauthentication.RestResult
import com.cyronia.iqauthentication.SignupSigninResponse
import com.cyronia.mileiq.MIQApplication
import com.cyronia.mileiq.R
import com.cyronia.mileiq.components.BrandButton
import com.cyronia.mileiq.drivesync.prefs.PrefUtils
import com.cyronia.mileiq.helpers.ErrorDialogs
import com.cyronia.mileiq.facility.Utilities
import com.cyronia.mileiq.service.api.types.Device
import com.cyronia.mileiq.service.api.types.LoginRequest
import com.cyronia.mileiq.service.api.types.User
import com.cyronia.mileiq.service.common.AppLogger
import com.cyronia.mileiq.service.common.DateHelper
import com.cyronia.mileiq.service.common.DeviceRegistrar
import com.cyronia.mileiq.service.managers.AnalyticsCoreManager
import com.cyronia.mileiq.service.managers.UserManager

import timber.log.Timber as a_2

import io.github.inflationx.viewpump.ViewPumpContextWrapper

import java.util.UUID

import org.json.JSONException
import org.json.JSONObject

/**
 * Sign-in and sign-up share one screen. The "EXISTING_USER" extra picks sign-in, and only then is
 * a new account not created. The "EXTRA_LOGIN" extra changes only the labels shown.
 */
class SigninSignupActivity : BaseActivity() {

    @BindView
    lateinit var loginTitle: TextView
    @BindView
    lateinit var loginUsername: TextView
    @BindView
    lateinit var loginPassword: EditText
    @BindView
    lateinit var loginButtonAction: BrandButton
    @BindView
    lateinit var loginButtonForgot: Button

    @BindView
    lateinit var loginMigrationWarning: TextView

    private var progressDialog: ProgressDialog? = null
    private var existingUser = false
    private var replayDrives = false
    private var passwordChangeWarning = false

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.trace("SigninSignupActivity.onCreate")
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_signup_signin)
        ButterKnife.bind(this)

        setupViews()

        AnalyticsCoreManager.getInstance().initialize(application)
        AnalyticsCoreManager.getInstance().trackView("app_signupView")

        // These extras are read after setupViews, so setupViews must not depend on existingUser or
        // replayDrives.
        existingUser = intent.getBooleanExtra("EXISTING_USER", false)
        replayDrives = intent.getBooleanExtra("EXTRA_REPLAY_DRIVES", false)

        // Sign-up mode is used only when neither "EXTRA_LOGIN" nor "EXISTING_USER" is set.
        // submitForm still branches on existingUser alone, so a login-mode screen without
        // "EXISTING_USER" creates an account.
        if (!intent.hasExtra("EXTRA_LOGIN") && !existingUser) {
            showSignupMode()
        } else {
            startLogin()
        }
    }

    /**
     * Wrapping the base context lets ViewPump intercept view inflation for every layout this
     * activity inflates.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onDestroy() {
        AppLogger.trace("SigninSignupActivity.onDestroy")

        super.onDestroy()
    }

    fun setupViews() {
        // The password field gets focus because the email is normally prefilled from the "Email"
        // extra.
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

        val loginServer = findViewById<TextView>(R.id.login_server) as TextView
        loginServer.visibility = View.GONE

        loginPassword.setOnEditorActionListener(object: TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning false lets the IME's default handling of the action continue after the
                // form is submitted.
                if (actionId === EditorInfo.IME_ACTION_GO) {
                    submitForm()
                }
                return false
            }

        })

        // This runs once here because the button state must reflect a prefilled email before any
        // password change fires onPasswordChanged.
        updateLoginButtonState()
    }

    private fun startLogin() {
        showLoginMode()
        AnalyticsCoreManager.getInstance().trackView("app_loginView")
        logNotificationOpened(intent)
    }

    /**
     * Whitespace-only input counts as empty. Characters up to and including the space character
     * are trimmed, so "  \t" leaves the button disabled.
     */
    private fun updateLoginButtonState() {
        loginButtonAction.isEnabled =
                !TextUtils.isEmpty(loginUsername.text.toString().trim { it <= ' ' }) &&
                !TextUtils.isEmpty(loginPassword.text.toString().trim { it <= ' ' })
    }

    @OnTextChanged
    fun onPasswordChanged(text: CharSequence?) {
        updateLoginButtonState()
    }

    @OnClick
    fun forgotPasswordClicked() {
        showForgotPasswordDialog()
    }

    @OnClick
    fun actionButtonClicked() {
        submitForm()
    }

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
        val promoEnabled = PrefUtils.getBoolean(context, "PREF PROMO ENABLED", true)
        // This check uses the untrimmed text, so a password made only of spaces passes here. In
        // sign-up mode validatePassword then rejects it as too short after trimming.
        if (TextUtils.isEmpty(loginPassword.text)) {
            loginPassword.error = getText(R.string.signup_error_empty_password)
            return
        }

        // Existing users skip password validation and the email confirmation prompt. The progress
        // dialog is shown before the request starts, and the callbacks dismiss it.
        if (existingUser) {
            progressDialog = ProgressDialog.show(context, getString(R.string.progress_wait_title), getString(R.string.progress_signup_message), true)
            signInExistingAccount(promoEnabled)
        } else {
            val email = loginUsername.text.toString().trim { it <= ' ' }
            val password = loginPassword.text.toString().trim { it <= ' ' }

            val passwordError = validatePassword(password)
            if (passwordError != null) {
                loginPassword.error = getText(passwordError)
                return
            }

            // The account is created only after the user confirms the email shown in the dialog
            // title. Choosing "no" only records the decision and leaves the form as it is.
            val listener = object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, which: Int) {
                    progressDialog = ProgressDialog.show(this@SigninSignupActivity, getString(R.string.progress_wait_title), getString(R.string.progress_signup_message), true)
                    AnalyticsCoreManager.getInstance().trackEvent("app_signupConfirmationPrompt", AnalyticsCoreManager.createParameters("decision", "YES"))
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
     * The dialog is dismissed and cleared only while the activity is alive. Otherwise the
     * reference is kept and nothing is dismissed.
     */
    private fun hideProgress() {
        val dialog = progressDialog
        if (dialog != null && Utilities.isActivityAlive(this)) {
            dialog.dismiss()
            progressDialog = null
        }
    }


    /**
     * RESULT_OK is set before finish so the caller sees success even though this screen closes
     * after starting the next one.
     */
    private fun proceedToLocationPermission() {
        startActivity(LocationPermissionActivity.createIntent(this))
        setResult(RESULT_OK)
        finish()
    }

    private fun createAccount(promoEnabled: Boolean) {
        // The email is lowercased for account creation, but the confirmation dialog showed it
        // trimmed only, not lowercased.
        val email = loginUsername.text.toString().trim { it <= ' ' }.toLowerCase()
        val password = loginPassword.text.toString().trim { it <= ' ' }

        val appContext = applicationContext

        // Create and store a Mixpanel UUID if none is stored yet
        if (PrefUtils.getString(appContext, "PREF_MIXPANEL_UUID", null) == null) {
            val mixpanelUUID = UUID.randomUUID().toString()
            PrefUtils.putString(appContext, "PREF_MIXPANEL_UUID", mixpanelUUID, false)
            Utilities.setMixpanelUuid(appContext, mixpanelUUID)
        }

        a_2.b("onCreateAccount %s", email)
        AnalyticsCoreManager.getInstance().setUserStatus(this, "Signup_Unverified")
        AnalyticsCoreManager.getInstance().logEvent("a9494l", null)

        val mixpanelUuid = PrefUtils.getString(this, "PREF_MIXPANEL_UUID", null)
        DeviceRegistrar.fillDeviceInfo(this, Device())
        AuthManager.getInstance().createAccount(
                MIQApplication.getEnvironment(),
                UserManager.getInstance().getAccountType(this),
                email,
                password,
                mixpanelUuid,
                promoEnabled,
                DateHelper.getTimeZoneId(),
                DateHelper.getUtcOffset(),
                DateHelper.getLocaleId(),
                object : AuthCallback<RestResult<SignupSigninResponse>> {
                    override fun onSuccess(signupSigninResponseRestResult: RestResult<SignupSigninResponse>) {
                        val responseCode = signupSigninResponseRestResult.code
                        a_2.b("SigninSignupActivity:SigninSignupManager.createAccount get response code = %d", responseCode)
                        hideProgress()
                        // Code 209 means the account needs email verification. The flow then goes
                        // to the verification screen and does not set the logged-in flag.
                        if (responseCode == 209) {
                            a_2.b("SigninSignupActivity:SigninSignupManager.createAccount email need verify for user %s", email)
                            showVerificationRequired(email)
                        } else {
                            a_2.b("SigninSignupActivity:SigninSignupManager.createAccount get response Success = %s", signupSigninResponseRestResult.isSuccessful())
                            AnalyticsCoreManager.getInstance().aliasUser(UserManager.getInstance().mixpanelDistinctID)

                            // The logged-in flag is written before navigation so the next screen
                            // already sees the user as logged in.
                            PrefUtils.putBoolean(this@SigninSignupActivity, "PREFS_EARLY_UPGRADE_SHOWN", false)
                            PrefUtils.putBoolean(this@SigninSignupActivity, "PREF_IS_LOGGED_IN", true)

                            proceedToLocationPermission()
                        }
                    }

                    override fun onFailure(e: Exception) {
                        AppLogger.log("SigninSignupActivity: createUser failed email=$email$e")
                        hideProgress()
                        a_2.d(e, "SigninSignupActivity: signup failed")
                        // The error dialog needs a live activity window. The callback can arrive
                        // after the activity has finished.
                        if (Utilities.isActivityAlive(this@SigninSignupActivity)) {
                            ErrorDialogs.showError(this@SigninSignupActivity, existingUser, e, false)
                        }
                    }
                })
    }

    private fun showVerificationRequired(email: String) {
        AppLogger.log("SigninSignupManager: Email verification required for user " + email)
        startActivity(EmailVerificationActivity.createIntent(this, email))
        finish()
    }

    private fun showForgotPasswordDialog() {
        val context: Context = this
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.alertdialog_forgotpassword, null)

        val emailField = view.findViewById<EditText>(R.id.forgot_email)

        val builder = AlertDialog.Builder(context)
        builder.setTitle(getString(R.string.signup_alert_forgot_password))
                .setView(view)
                .setPositiveButton(R.string.ok, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, which: Int) {
                        // A blank or invalid address never reaches the reset call. It only shows a
                        // local error dialog.
                        val email = emailField.text
                                .toString()
                                .trim { it <= ' ' }
                                .toLowerCase()

                        if (Utilities.isValidEmail(email)) {
                            AuthManager.getInstance().resetPassword(
                                    MIQApplication.getEnvironment(),
                                    email,
                                    object : AuthCallback<PasswordResetResponse> {
                                        override fun onSuccess(response: PasswordResetResponse?) {
                                            showPasswordResetResult(null)
                                        }

                                        override fun onFailure(e: Exception) {
                                            showPasswordResetResult(e)
                                        }
                                    })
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
        if (Utilities.isActivityAlive(this)) {
            if (error != null) {
                // A status exception from the auth service is shown as an unexpected error. Any
                // other exception is treated as a connection problem.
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

    /**
     * Analytics are recorded only for the notification-login action with source "Service Warning".
     * The warning type is added only when it is non-empty.
     */
    private fun logNotificationOpened(intent: Intent) {
        if ("com.cyronia.mileiq.ACTION_NOTIFICATION_LOGIN" == intent.action) {
            val source = intent.getStringExtra("EXTRA_SOURCE")

            if ("Service Warning" == source) {
                val warningType = intent.getStringExtra("EXTRA_SERVICE_WARNING_TYPE")
                val data = JSONObject()
                try {
                    data.put("Source", source)
                    data.put("Type", "Local")
                    if (!TextUtils.isEmpty(warningType)) {
                        data.put("Warning Type", warningType)
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                AnalyticsCoreManager.getInstance().trackEvent("Notification Opened", data)
            }
        }
    }

    private fun signInExistingAccount(promoEnabled: Boolean) {
        val email = loginUsername.text.toString().trim { it <= ' ' }.toLowerCase()
        val password = loginPassword.text.toString().trim { it <= ' ' }

        a_2.b("onSignInExistingAccount")

        val request = LoginRequest.create()
        request.username = email
        request.password = password

        DeviceRegistrar.fillDeviceInfo(this, request.device)

        val context: Context = this
        val appContext = applicationContext
        // After a password-change warning, the migrated-app value is forced to 1 instead of the
        // stored account type.
        val migratedApp = if (passwordChangeWarning) 1 else UserManager.getInstance().getAccountType(context)

        AuthManager.getInstance().signIn(
                this,
                MIQApplication.getEnvironment(),
                email,
                password,
                migratedApp,
                promoEnabled,
                object : AuthCallback<RestResult<SignupSigninResponse>> {
                    override fun onSuccess(result: RestResult<SignupSigninResponse>?) {

                        PrefUtils.putBoolean(this@SigninSignupActivity, "PREF_IS_LOGGED_IN", true)

                        // Replaying drives marks the user state and starts an upload as soon as
                        // sign-in succeeds, before the login dependencies finish.
                        if (replayDrives) {
                            UserManager.getInstance().setUserState(this@SigninSignupActivity, 1)
                            UploadManager.getInstance().startUpload(this@SigninSignupActivity)
                        }

                        // The two branches differ only in the extra migration flag sent with the
                        // analytics parameters.
                        val dependenciesTask = if (passwordChangeWarning) {
                                ErrorDialogs.login(
                                        appContext,
                                        request,
                                        email,
                                        AnalyticsCoreManager.createParameters(
                                                "Autocomplete",
                                                false,
                                                "aad2IqMigratedApp",
                                                true),
                                        this@SigninSignupActivity.application, false)
                            } else {
                                ErrorDialogs.login(
                                        appContext,
                                        request,
                                        email,
                                        AnalyticsCoreManager.createParameters("Autocomplete", false),
                                        this@SigninSignupActivity.application, false)
                            }

                        dependenciesTask.b(object : j<User, Void?> {
                            override fun then(m: m<User>?): Void? {
                                hideProgress()
                                // A failed dependency task shows an error and keeps this screen
                                // open. Only success continues to the location permission screen.
                                if (m != null && m.e()) {
                                    a_2.d(m.g(), "SigninSignupActivity: Login after signup failed")

                                    if (Utilities.isActivityAlive(this@SigninSignupActivity)) {
                                        ErrorDialogs.showError(this@SigninSignupActivity,
                                                existingUser,
                                                m.g(),
                                                false)
                                    }

                                } else {
                                    AnalyticsCoreManager.getInstance().identifyUser(UserManager.getInstance().mixpanelDistinctID)
                                    proceedToLocationPermission()
                                }
                                return null
                            }
                        }, m.b_4)
                    }

                    override fun onFailure(e: Exception) {
                        hideProgress()
                        // Unlike the other error paths, this one does not check whether the
                        // activity is alive before showing the dialog.
                        ErrorDialogs.showError(this@SigninSignupActivity, existingUser, e, true)
                    }
                }
        )
    }

    override fun onNewIntent(intent: Intent) {
        // For sign-up flows the new intent is ignored entirely, and super is not called.
        if (existingUser) {
            AppLogger.trace("SigninSignupActivity.onNewIntent")
            super.onNewIntent(intent)
            logNotificationOpened(intent)
        }
    }

    /**
     * Returns the first failing rule's message, or null if the password is valid. Length is
     * checked first: "abc" fails as too short, and "abcdefgh" fails on the missing digit before
     * the uppercase check. "Abcdefg1" passes.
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

        /**
         * This variant also sets the password-change warning and drive-replay flags that plain
         * createIntent leaves at false.
         */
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
