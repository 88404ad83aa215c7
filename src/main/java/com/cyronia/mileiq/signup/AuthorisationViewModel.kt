/*
 * Drives the sign-up, login and password screens. UI code calls its public methods with user
 * input, and it answers through state flows for email, password, error code, MSA sign-in progress
 * and appearance, plus a conflated channel of one-shot destinations. Email entry (validateEmail
 * for sign-up, handleLoginEmail for login) stores the lowercased address in currentEmail, which
 * createAccount and login then read, so one of those steps must run first. Remote checks run in
 * viewModelScope coroutines or through a result callback, and each outcome is mapped onto the
 * sealed state and destination types declared here. Feature flags decide tutorial routing and
 * record which experiment variant was seen.
 */
package com.cyronia.mileiq.signup

import analytics.AvoEvents
import android.app.Activity
import android.content.Context
import android.util.Patterns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.ApiErrorException
import api.AuthApi
import api.EmailValidationResult
import api.ResultCallback
import com.google.firebase.auth.FirebaseAuthException
import com.google.firebase.auth.FirebaseAuthWebException
import com.cyronia.mileiq.MIQApplication
import com.cyronia.mileiq.R
import experiment.NuxRedesignExperiment
import experiment.OnboardingTutorialExperiment
import java.net.HttpURLConnection
import javax.inject.Inject
import java.util.Locale
import java.util.regex.Pattern
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import logging.Logger2
import app.report.LaunchDarklyManager
import app.report.SigninSignupManager
import app.permission2.PermissionManager
import app.prefs.PreferenceStore

class AuthorisationViewModel @Inject internal constructor(
    private val signInManager: SigninSignupManager,
    private val ldManager: LaunchDarklyManager,
    private val permissionsRepository: PermissionManager,
    private val nuxTutorialExperiment: NuxRedesignExperiment,
    private val interactiveTutorialExperiment: OnboardingTutorialExperiment,
) : ViewModel() {

    private val _emailState = MutableStateFlow<EmailState>(EmailState.Idle)
    val emailState: StateFlow<EmailState> = _emailState.asStateFlow()

    /**
     * CONFLATED keeps only the newest undelivered destination, so trySend never fails for
     * capacity. If two destinations are sent before the screen collects, only the second arrives,
     * and receiveAsFlow hands each value to one collector once.
     */
    private val _destination = Channel<Destination>(Channel.CONFLATED)
    val destination: Flow<Destination> = _destination.receiveAsFlow()

    /**
     * Starting look shown until a screen calls setAppearance.
     */
    private val _appearance = MutableStateFlow(Appearance(showToolbar = false, isLight = false, color = R.color.splash))
    val appearance: StateFlow<Appearance> = _appearance.asStateFlow()

    /**
     * Null means there is no error to show. The value -1 marks failures without an HTTP status,
     * and errorMessageRes maps it to the generic message.
     */
    private val _errorCode = MutableStateFlow<ErrorCode?>(null)
    val errorCode: StateFlow<ErrorCode?> = _errorCode.asStateFlow()

    private val _msaLoginState = MutableStateFlow<MsaLoginState?>(null)
    val msaLoginState: StateFlow<MsaLoginState?> = _msaLoginState.asStateFlow()

    private val _passwordState = MutableStateFlow<PasswordState>(PasswordState.Empty)
    val passwordState: StateFlow<PasswordState> = _passwordState.asStateFlow()

    /**
     * Holds the lowercased address and is set only through updateEmail. It stays empty until an
     * email step stores one, and login and createAccount send whatever it holds.
     */
    var currentEmail = ""
        private set

    /**
     * Codes compared in loginMSAUserWithFirebase to tell a cancelled sign-in from a real failure.
     */
    private val webContextCanceledError = "ERROR_WEB_CONTEXT_CANCELED"
    private val userCancelledError = "ERROR_USER_CANCELLED"

    /**
     * Queued at construction so the first collector lands on the start screen. A later send made
     * before collection replaces it.
     */
    init {
        _destination.trySend(Destination.Start)
    }

    /**
     * These are plain classes and objects, so the state flow compares them by identity. A new
     * EmailSubmitted or EmailThrottled instance is always re-emitted, but setting an object such
     * as EmailInvalid twice in a row emits only once.
     */
    sealed class EmailState {
        object Idle : EmailState()
        class EmailSubmitted(private val timestamp: Long) : EmailState()
        class EmailRetryable(private val timestamp: Long) : EmailState()
        object EmailInvalid : EmailState()
        class EmailSuggestion(val suggestion: String) : EmailState()
        object EmailIncorrect : EmailState()
        class EmailThrottled(private val timestamp: Long) : EmailState()
        class EmailError(val message: String?) : EmailState()
    }

    sealed class PasswordState {
        object Empty : PasswordState()
        /**
         * showError carries the showErrors argument of validatePassword, so a rule can be tracked
         * silently while typing and flagged only when asked.
         */
        class TooShort(val showError: Boolean) : PasswordState()
        object LengthValid : PasswordState()
        class MissingUppercase(val showError: Boolean) : PasswordState()
        object HasUppercase : PasswordState()
        class MissingDigit(val showError: Boolean) : PasswordState()
        object HasDigit : PasswordState()
        object SignupFailed : PasswordState()
    }

    sealed class PasswordResetResult {
        object Unauthorized : PasswordResetResult()
        object Error : PasswordResetResult()
        object InvalidEmail : PasswordResetResult()
        object Success : PasswordResetResult()
    }

    sealed class MsaLoginState {
        object InProgress : MsaLoginState()
        object Failed : MsaLoginState()
    }

    sealed class Destination {
        object Start : Destination()
        object Home : Destination()
        object Login : Destination()
        object PasswordEntry : Destination()
        object Dashboard : Destination()
        /**
         * visible is true after account creation and false after a password login or MSA sign-in.
         */
        class Loading(val visible: Boolean) : Destination()
        class Retry(private val timestamp: Long) : Destination()
        class PasswordReset(val result: PasswordResetResult) : Destination()
        object Welcome : Destination()
        object Verified : Destination()
        object Tutorial : Destination()
    }

    /**
     * Not a data class, so each ErrorCode is a new flow value even when the number repeats. Two
     * failed logins with the same status therefore both emit.
     */
    class ErrorCode(val code: Int)
    /**
     * Data class, so calling setAppearance with unchanged values does not re-emit.
     */
    data class Appearance(val showToolbar: Boolean, val isLight: Boolean, val color: Int)

    private fun viewInteractiveTutorialVariant(firstVariant: Boolean) {
        if (firstVariant) {
            interactiveTutorialExperiment.viewFirstVariant()
        } else {
            interactiveTutorialExperiment.viewSecondVariant()
        }
    }

    /**
     * The preference is checked first. A user already marked as having seen the tutorial never
     * triggers the flag lookup or its variant recording.
     */
    private fun shouldShowTutorial(context: Context): Boolean {
        if (PreferenceStore.getBoolean(context, "PREFS_TUTORIAL_SHOWN", false)) {
            return false
        }

        return isInteractiveTutorialEnabled()
    }

    /**
     * Reading the flag also records which interactive-tutorial variant was viewed. true is passed
     * as the default.
     */
    private fun isInteractiveTutorialEnabled(): Boolean {
        val interactiveTutorialEnabled =
            ldManager.getClient().boolVariation("android-interactive-onboarding-tutorial", true)
        viewInteractiveTutorialVariant(interactiveTutorialEnabled)
        return interactiveTutorialEnabled
    }

    /**
     * Blank or malformed addresses skip the remote call and send InvalidEmail. Valid ones are
     * lowercased before the check, and each CheckResult becomes the PasswordReset destination of
     * the matching name.
     */
    fun resetPassword(email: String) {
        if (email.trim().isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            viewModelScope.launch {
                val correctedEmail = email.lowercase(Locale.getDefault())
                val result = signInManager.validate(correctedEmail)
                when (result) {
                    SigninSignupManager.CheckResult.UnauthorizedResult ->
                        _destination.trySend(
                            Destination.PasswordReset(
                                PasswordResetResult.Unauthorized
                            )
                        )

                    SigninSignupManager.CheckResult.ErrorResult ->
                        _destination.trySend(
                            Destination.PasswordReset(
                                PasswordResetResult.Error
                            )
                        )

                    SigninSignupManager.CheckResult.SuccessResult ->
                        _destination.trySend(
                            Destination.PasswordReset(
                                PasswordResetResult.Success
                            )
                        )
                }
            }
        } else {
            _destination.trySend(Destination.PasswordReset(PasswordResetResult.InvalidEmail))
        }
    }

    /**
     * Records one NUX experiment variant view, only when show is true, chosen by the
     * permissions-flow flag.
     */
    fun viewNuxTutorial(show: Boolean) {
        if (!show) {
            return
        }
        if (isNuxPermissionsFlowEnabled()) {
            nuxTutorialExperiment.viewFirstVariant()
        } else {
            nuxTutorialExperiment.viewSecondVariant()
        }
    }

    fun onLoginClicked() {
        AvoEvents.trackLoginStarted(AvoEvents.Platform.ANDROID)
        navigateTo(Destination.Login)
    }

    /**
     * Routes to Tutorial only when it has not been recorded as shown and the interactive flag is
     * on; otherwise it routes to Home.
     */
    fun onSignupClicked(context: Context) {
        AvoEvents.trackSignupStarted(AvoEvents.Platform.ANDROID)
        if (shouldShowTutorial(context)) {
            navigateTo(Destination.Tutorial)
        } else {
            navigateTo(Destination.Home)
        }
    }

    /**
     * Returns true only when all three rules pass. For example, "abcdefgh" passes length (8 is
     * enough) but ends as MissingUppercase and false, while "Abcdefg1" ends as HasDigit and true.
     * States such as LengthValid are overwritten within the same call, so a collector usually sees
     * only the last one.
     */
    @Suppress("ReturnCount")
    fun validatePassword(password: String, showErrors: Boolean): Boolean {
        // The checks run in order and the first that fails publishes its state and returns false.
        if (password.length < 8) {
            _passwordState.value = PasswordState.TooShort(showErrors)
            return false
        } else {
            _passwordState.value = PasswordState.LengthValid
        }
        val uppercasePattern = Pattern.compile(".*[A-Z].*")
        if (uppercasePattern.matcher(password).matches()) {
            _passwordState.value = PasswordState.HasUppercase
        } else {
            _passwordState.value = PasswordState.MissingUppercase(showErrors)
            return false
        }
        val digitPattern = Pattern.compile(".*\\d.*")
        if (digitPattern.matcher(password).matches()) {
            _passwordState.value = PasswordState.HasDigit
        } else {
            _passwordState.value = PasswordState.MissingDigit(showErrors)
            return false
        }
        return true
    }

    /**
     * Checks the format locally, then asks AuthApi to verify the lowercased address. The callback
     * writes emailState and may send Verified. manual is passed to the API and also picks the
     * validation method recorded in analytics.
     */
    @Suppress("ReturnCount")
    fun validateEmail(email: String, manual: Boolean) {
        if (email.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            val correctedEmail = email.lowercase(Locale.ROOT)
            AuthApi.getInstance().verifyEmail(
                MIQApplication.getServiceConfig(),
                correctedEmail,
                manual,
                object : ResultCallback<EmailValidationResult?> {

                    @Suppress("ReturnCount")
                    override fun onSuccess(result: EmailValidationResult?) {
                        // A null result leaves every state unchanged.
                        if (result == null) {
                            return
                        }
                        if (result.validated) {
                            val method = if (manual) {
                                AvoEvents.EmailValidationMethod.MANUAL
                            } else {
                                AvoEvents.EmailValidationMethod.SENDGRID
                            }
                            AvoEvents.trackSignupEmailAdded(
                                AvoEvents.EmailAuthMethod.MANUAL,
                                method,
                                correctedEmail,
                                AvoEvents.Platform.ANDROID
                            )
                            _destination.trySend(Destination.Verified)
                            // emailState returns to Idle right after Verified is sent, so no
                            // email error is shown for a validated address.
                            _emailState.value = EmailState.Idle
                            // currentEmail is stored only after verification, so createAccount
                            // later uses the verified lowercased address.
                            updateEmail(correctedEmail)
                        } else {
                            val suggestion = result.suggestion
                            // A non-empty suggestion takes priority and is offered to the user as
                            // EmailSuggestion.
                            if (!suggestion.isNullOrEmpty()) {
                                _emailState.value = EmailState.EmailSuggestion(suggestion)
                                return
                            }
                            if (!result.validated) {
                                if (result.suggestion == null || result.suggestion.isEmpty()) {
                                    // Without a suggestion the address is reported as submitted.
                                    // It is stamped with the current time, so each report is a
                                    // distinct value.
                                    _emailState.value =
                                        EmailState.EmailSubmitted(System.currentTimeMillis())
                                    return
                                }
                            }
                            _emailState.value = EmailState.EmailIncorrect
                        }
                    }

                    override fun onFailure(e: Exception?) {
                        // Status 202 is treated as retryable rather than as an error, and the
                        // address is still stored in currentEmail. Any other failure, including a
                        // null exception, becomes EmailError with the message when there is one.
                        if (e is ApiErrorException && e.statusCode == 202) {
                            _emailState.value = EmailState.EmailRetryable(System.currentTimeMillis())
                            updateEmail(correctedEmail)
                        } else {
                            _emailState.value = EmailState.EmailError(e?.message)
                        }
                    }
                }
            )
        } else {
            _emailState.value = EmailState.EmailInvalid
        }
    }

    /**
     * Returns the password and email states to their starting values. navigateTo calls this after
     * every send, so a new screen starts without stale errors.
     */
    fun resetStates() {
        _passwordState.value = PasswordState.Empty
        _emailState.value = EmailState.Idle
    }

    /**
     * Stores the lowercased address before disambiguation, so the call and its analytics use
     * currentEmail. The first two results clear the error and open Dashboard or PasswordEntry. The
     * third and fourth mark the email throttled, DisambiguationFailed sets ErrorCode(-1), and any
     * other result is tracked as an incorrect email.
     */
    fun handleLoginEmail(email: String) {
        if (email.trim().isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            updateEmail(email)
            viewModelScope.launch {
                when (val result = signInManager.disambiguate(currentEmail)) {
                    SigninSignupManager.DisambiguationResult.ResolvedFirst -> {
                        AvoEvents.trackLoginEmailAdded(currentEmail, AvoEvents.Platform.ANDROID)
                        _errorCode.value = null
                        _destination.trySend(Destination.Dashboard)
                    }

                    SigninSignupManager.DisambiguationResult.ResolvedSecond -> {
                        AvoEvents.trackLoginEmailAdded(currentEmail, AvoEvents.Platform.ANDROID)
                        _errorCode.value = null
                        _destination.trySend(Destination.PasswordEntry)
                    }

                    SigninSignupManager.DisambiguationResult.ResolvedThird,
                    SigninSignupManager.DisambiguationResult.ResolvedFourth ->
                        _emailState.value = EmailState.EmailThrottled(System.currentTimeMillis())

                    SigninSignupManager.DisambiguationResult.DisambiguationFailed ->
                        _errorCode.value = ErrorCode(-1)

                    else -> {
                        AvoEvents.trackLoginFailed(
                            AvoEvents.Platform.ANDROID,
                            currentEmail,
                            AvoEvents.LoginError.EMAIL_INCORRECT
                        )
                        _errorCode.value = null
                        _emailState.value = EmailState.EmailIncorrect
                    }
                }
            }
        } else {
            AvoEvents.trackLoginFailed(
                AvoEvents.Platform.ANDROID,
                currentEmail,
                AvoEvents.LoginError.EMAIL_INCORRECT
            )
            _emailState.value = EmailState.EmailInvalid
        }
    }

    /**
     * Reads the current permissions snapshot without waiting. An empty list yields true, because
     * all is true when nothing fails.
     */
    fun allPermissionsGranted(): Boolean {
        val permissions = permissionsRepository.permissionsFlow.value
        return permissions.all { it.isGranted }
    }

    /**
     * Sets InProgress before launching, so the screen can show progress at once.
     */
    fun loginMSAUserWithFirebase(activity: Activity, email: String) {
        _msaLoginState.value = MsaLoginState.InProgress
        viewModelScope.launch {
            // runCatching turns any exception from resolveEmail into the onFailure branch instead
            // of ending the coroutine with it.
            runCatching {
                signInManager.resolveEmail(activity, email)
            }.onSuccess {
                _destination.trySend(Destination.Loading(false))
            }.onFailure { error ->
                _msaLoginState.value = MsaLoginState.Failed
                // A sign-in cancelled by the user is not reported as an error
                if (
                    (error is FirebaseAuthException && error.errorCode == userCancelledError) ||
                    (error is FirebaseAuthWebException && error.errorCode == webContextCanceledError)
                ) {
                    return@onFailure
                }
                // Any failure that is not a cancellation shows the generic message through
                // ErrorCode(-1) and is logged with its stack.
                error.let {
                    _errorCode.value = ErrorCode(-1)
                    Logger2.error(it, "Error with MSA login via Firebase")
                }
            }
        }
    }

    /**
     * Sends first, then clears the email and password states, so the next screen opens with Idle
     * and Empty.
     */
    fun navigateTo(destination: Destination) {
        _destination.trySend(destination)
        resetStates()
    }

    fun setAppearance(showToolbar: Boolean, isLight: Boolean, color: Int) {
        _appearance.value = Appearance(showToolbar, isLight, color)
    }

    /**
     * Lowercasing with Locale.ROOT keeps the stored address independent of the device language.
     */
    fun updateEmail(value: String) {
        currentEmail = value.lowercase(Locale.ROOT)
    }

    fun clearErrorCode() {
        _errorCode.value = null
    }

    /**
     * Uses currentEmail, which must already hold the verified address. On success it tracks
     * completion and sends Loading(true); on failure it sets SignupFailed on the password state.
     * send on the conflated channel does not wait for capacity.
     */
    fun createAccount(context: Context, password: String) {
        viewModelScope.launch {
            val result = signInManager.createAccount(context, currentEmail, password)
            when (result) {
                SigninSignupManager.SignupResult.SignupSuccess -> {
                    AvoEvents.trackSignupCompleted(
                        AuthApi.getInstance().getUserId(context),
                        AvoEvents.Platform.ANDROID
                    )
                    _destination.send(Destination.Loading(true))
                }

                SigninSignupManager.SignupResult.SignupFailure ->
                    _passwordState.value = PasswordState.SignupFailed
            }
        }
    }

    /**
     * Maps a status code to a message resource. 403 gets its own text, other codes from 400 to 499
     * are login failures, and 500 and above are server errors. Anything else, such as -1 from
     * ErrorCode(-1) or a 3xx code, gets the generic text. The 403 branch must stay above the range
     * because when takes the first match.
     */
    fun errorMessageRes(code: Int): Int {
        return when (code) {
            HttpURLConnection.HTTP_FORBIDDEN -> R.string.login_forbidden
            in HttpURLConnection.HTTP_BAD_REQUEST until HttpURLConnection.HTTP_INTERNAL_ERROR ->
                R.string.login_failure

            in HttpURLConnection.HTTP_INTERNAL_ERROR..Int.MAX_VALUE -> R.string.sync_error_server
            else -> R.string.sync_error_generic
        }
    }

    /**
     * false is the default passed to the flag lookup.
     */
    fun isNuxPermissionsFlowEnabled(): Boolean {
        return ldManager.getClient().boolVariation("nux-permissions-flow-android", false)
    }

    /**
     * A null code from the sign-in manager means success and leads to Loading(false). A non-null
     * code is stored as ErrorCode so that errorMessageRes can pick its text; for example, 401
     * shows login_failure and 403 shows login_forbidden.
     */
    fun login(password: String, activity: Activity, keepSignedIn: Boolean) {
        viewModelScope.launch {
            val errorCode =
                signInManager.login(activity, currentEmail, password, keepSignedIn)
            if (errorCode == null) {
                AvoEvents.trackLoginCompleted(
                    AuthApi.getInstance().getUserId(activity),
                    AvoEvents.LoginSessionPreference.MULTI_SESSION,
                    AvoEvents.Platform.ANDROID
                )
                _errorCode.value = null
                _destination.trySend(Destination.Loading(false))
            } else {
                AvoEvents.trackLoginFailed(
                    AvoEvents.Platform.ANDROID,
                    currentEmail,
                    AvoEvents.LoginError.PASSWORD_INCORRECT
                )

                _errorCode.value = ErrorCode(errorCode)
            }
        }
    }
}
