/*
 * Wraps the callback-based AuthApi calls for sign-up, realm lookup, login, account check and email
 * resolution as suspend functions, each resuming its coroutine from the callback with a sealed
 * result, a status code or the resolved email. Sign-up runs createUser, then continueSignIn, then
 * signUpInBackground and onLoginSuccess; login runs loginUser, then loginInBackground and
 * onLoginSuccess; both paths end in a settings fetch. State is shared through the UserManager
 * singleton and PreferenceStore keys such as PREF_IS_LOGGED_IN and PREF_EMAIL. login reads the
 * realm from UserManager, which disambiguate first clears and then stores, so disambiguate should
 * run before login. The companion helpers are static, so code that has no instance can run the
 * same post-login and error-reporting steps.
 */
package app.report

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import app.analytics2.AnalyticsCoreManager
import app.analytics2.SettingsManager
import app.analytics2.UserManager
import app.prefs.AppUtils
import app.prefs.JsonParameters
import app.prefs.PreferenceStore
import app.repository.VehicleRepository
import app.util.AppLog
import app.util.DeviceInfoProvider
import app.util.Utilities2
import logging.Logger2
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.cyronia.iqauthentication.AuthenticationStatusException
import com.cyronia.mileiq.MIQApplication
import com.cyronia.mileiq.R
import com.cyronia.mileiq.activities.VersionUpdatePrefs
import com.cyronia.mileiq.facility.Utilities
import com.cyronia.mileiq.service.api.types.Device
import com.cyronia.mileiq.service.api.types.IMutableUser
import com.cyronia.mileiq.service.api.types.LoginRequest
import com.cyronia.mileiq.service.api.types.User
import bolts.Task
import org.json.JSONException
import org.json.JSONObject
import api.ApiErrorException
import api.ApiResponse
import api.AuthApi
import api.CheckResponse
import app.user.UserRealmResponse
import api.LoginResult
import api.ResultCallback
import java.util.Locale
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

@Singleton
class SigninSignupManager @Inject constructor(val application: Application) {

    /**
     * This is the same UserManager singleton that other methods get through getInstance(). Only
     * disambiguate uses this field.
     */
    private val sessionStore = UserManager.getInstance()

    /**
     * Returns the HTTP-style status carried by an AuthenticationStatusException, or 0 for any
     * other exception. For example, a 401 rejection gives 401 and an IOException gives 0, so login
     * callers receive 0 for failures without a status.
     */
    private fun getStatusCode(exception: Exception): Int {
        var status = 0

        if (exception is AuthenticationStatusException) {
            status = exception.statusCode
        }

        return status
    }

    /**
     * Loads the stored user, stamps it with fresh device fields and runs signUpInBackground, all
     * on the UI thread executor. The Task it returns resolves to the loaded User.
     */
    private fun continueSignIn(context: Context, email: String): Task<User> =
        UserManager.getInstance().loadUser(context).continueWithTask({ task ->
            if (task.isFaulted) {
                // Passes the load error through unchanged, so callers only need to check
                // isFaulted.
                Task.forError(task.error)
            }
            else {
                val device = Device()
                DeviceInfoProvider.fillDeviceFields(context, device)
                val user = task.result
                UserManager.getInstance().updateUser(context, user, device)
                val objectId = user.objectId
                // The inner lambda returns the outer loadUser task. The chain therefore waits for
                // signUpInBackground's settings fetch but still yields the User, and a failed
                // fetch does not fault it.
                signUpInBackground(context, objectId, user.username, email).continueWithTask { task }
            }
        }, Task.UI_THREAD_EXECUTOR)

    /**
     * Tracks a failure reason, such as an exception message, under the same event name that
     * trackDisambCode uses.
     */
    private fun trackDisambResult(result: String?) {
        val json = JsonParameters.create()
        json.put("DisambResult", result)
        AnalyticsCoreManager.getInstance().trackMixpanel("Account Disambiguation", json.toJson())
    }

    /**
     * Sends the code through accountTypeName, so Mixpanel gets a label rather than the raw number.
     */
    private fun trackDisambCode(code: Int) {
        val json = JsonParameters.create()
        json.put("DisambResult", accountTypeName(code))
        AnalyticsCoreManager.getInstance().trackMixpanel("Account Disambiguation", json.toJson())
    }

    /**
     * Never throws. Network or sign-in failures are reported as SignupFailure, and SignupSuccess
     * is returned only when createUser and the follow-up sign-in chain both complete without
     * fault.
     */
    suspend fun createAccount(context: Context, email: String, password: String): SignupResult =
        suspendCoroutine<SignupResult> { continuation ->
            // Is promotion enabled
            val signUpPromotionsEnabled = PreferenceStore.getBoolean(context, "PREF PROMO ENABLED", true)

            val emailText = email.trim().lowercase(Locale.ROOT)
            val passwordText = password.trim()

            // Mixpanel UUID
            if(PreferenceStore.getString(context, "PREF_MIXPANEL_UUID", null) == null) {
                val mixpanelUuid = UUID.randomUUID().toString()
                PreferenceStore.putString(context, "PREF_MIXPANEL_UUID", mixpanelUuid, false)
                Utilities.saveMixpanelUuid(context, mixpanelUuid)
            }

            Logger2.debug("onCreateAccount %s", emailText)
            AnalyticsCoreManager.getInstance().trackEventEverywhere(context, "Signup_Unverified")
            AnalyticsCoreManager.getInstance().trackAdjustEvent("a9494l", null)
            // The value is read back here, so the same UUID is sent whether it was just created or
            // stored earlier.
            val mixpanelUuid = PreferenceStore.getString(context, "PREF_MIXPANEL_UUID", null)

            val deviceFields = Device()
            DeviceInfoProvider.fillDeviceFields(context, deviceFields)

            AuthApi.getInstance()
                .createUser(
                    MIQApplication.getServiceConfig(),
                    1,
                    emailText,
                    passwordText,
                    mixpanelUuid,
                    signUpPromotionsEnabled,
                    Utilities2.getCountryCode(),
                    Utilities2.getLanguageCode(),
                    Utilities2.getTimeZoneOffsetHours(),
                    object : ResultCallback<ApiResponse<LoginResult?>> {
                        override fun onFailure(e: Exception) {
                            AppLog.logNonFatalMessage("SigninSignupActivity: createUser failed email=$emailText$e")
                            Logger2.warn(e, "SigninSignupActivity: signup failed")
                            // Each callback path resumes the continuation exactly once.
                            continuation.resume(SignupResult.SignupFailure)
                        }

                        override fun onSuccess(signupSigninResponseRestResult: ApiResponse<LoginResult?>) {
                            val signupCode = signupSigninResponseRestResult.code
                            Logger2.debug("SigninSignupActivity:SigninSignupManager.createAccount get response code = %d", signupCode)
                            Logger2.debug("SigninSignupActivity:SigninSignupManager.createAccount get response Success = %s",
                                signupSigninResponseRestResult.data)

                            AnalyticsCoreManager.getInstance().trackBrazeEvent(context, "Signup", null)
                            // The logged-in flag is set before continueSignIn runs, so it is
                            // already true while the user load and settings fetch are in progress.
                            PreferenceStore.putBoolean(context, "PREF_IS_LOGGED_IN", true)

                            continueSignIn(context, emailText).continueWith { task ->
                                if (!task.isFaulted) {
                                    // Clears PREFS_EARLY_UPGRADE_SHOWN for the new account before
                                    // reporting success.
                                    PreferenceStore.putBoolean(context, "PREFS_EARLY_UPGRADE_SHOWN", false, true)
                                    PreferenceStore.putBoolean(context, "PREF_IS_LOGGED_IN", true)
                                    continuation.resume(SignupResult.SignupSuccess)
                                }
                                else {
                                    continuation.resume(SignupResult.SignupFailure)
                                }
                            }
                        }
                    })
        }

    /**
     * The stored realm is cleared before the request. After a failure or a null response, no realm
     * from an earlier lookup remains.
     */
    suspend fun disambiguate(email: String): DisambiguationResult {
        sessionStore.clearRealm(application)
        return suspendCoroutine<DisambiguationResult> { continuation ->
            AuthApi.getInstance().resolveDisambiguation(
                MIQApplication.getServiceConfig(), email,
                object : ResultCallback<UserRealmResponse?> {
                    override fun onFailure(e: Exception) {
                        Logger2.error(e, "Disambiguation Failed")
                        trackDisambResult(e.localizedMessage)
                        continuation.resume(DisambiguationResult.DisambiguationFailed)
                    }

                    override fun onSuccess(disambiguationResult: UserRealmResponse?) {
                        Logger2.info("Disambiguation Succeeded")
                        // For a non-null response, the realm and email are persisted before the
                        // code is mapped, so every result except Unresolved-on-null leaves them
                        // stored.
                        if(disambiguationResult != null) {
                            sessionStore.setRealm(application, disambiguationResult.realm)
                            PreferenceStore.putString(application, "PREF_EMAIL", email, true)
                            // accountTypeName matches the raw numbers 0, 1 and 3 on its own,
                            // independent of the RESULT_CODE constants used in the when below.
                            trackDisambCode(disambiguationResult.resultCode())
                            val accountType = disambiguationResult.resultCode()

                            // Only the four RESULT_CODE constants map to a resolved value. Any
                            // other code gives Unresolved, although the realm was still stored.
                            when (accountType) {
                                UserRealmResponse.RESULT_CODE_1 -> continuation.resume(DisambiguationResult.ResolvedFirst)
                                UserRealmResponse.RESULT_CODE_2 -> continuation.resume(DisambiguationResult.ResolvedSecond)
                                UserRealmResponse.RESULT_CODE_3 -> continuation.resume(DisambiguationResult.ResolvedThird)
                                UserRealmResponse.RESULT_CODE_4 -> continuation.resume(DisambiguationResult.ResolvedFourth)
                                else -> continuation.resume(DisambiguationResult.Unresolved)
                            }
                        }

                        // The null and non-null branches exclude each other, so the continuation
                        // resumes exactly once.
                        if(disambiguationResult == null)
                            continuation.resume(DisambiguationResult.Unresolved)
                    }
                },
            )
        }
    }

    /**
     * Returns null when the login and the user fetch both succeed. Otherwise it returns the status
     * from getStatusCode, where 0 means the failure had no status.
     */
    suspend fun login(activity: Activity, username: String, password: String, isAutocomplete: Boolean): Int? =
        suspendCoroutine { continuation ->
            val loginRequest = LoginRequest.create()
            loginRequest.username = username
            loginRequest.password = password

            DeviceInfoProvider.fillDeviceFields(activity, loginRequest.device)
            // Reads the realm that disambiguate stored. If no disambiguation ran, UserManager
            // decides what this returns.
            val realm = UserManager.getInstance().getRealm(activity)

            AuthApi.getInstance().loginUser(
                MIQApplication.getServiceConfig(),
                username,
                password,
                realm,
                isAutocomplete,
                object : ResultCallback<ApiResponse<LoginResult?>?> {
                    override fun onSuccess(authResponseItemRestResult: ApiResponse<LoginResult?>?) {
                        PreferenceStore.putBoolean(activity, "PREF_IS_LOGGED_IN", true)

                        // The tracked property is always Autocomplete=false. The isAutocomplete
                        // argument is passed only to loginUser.
                        val properties = AnalyticsCoreManager.jsonOfBoolean("Autocomplete", false)
                        // isLinktoSync is false here, so loginInBackground tracks the app_LogIn
                        // event and applies defaults only for new web or referral users.
                        loginInBackground(activity, loginRequest, username, properties, false).continueWithTask<Unit>({ task ->
                            if (task != null && task.isFaulted) {
                                Logger2.warn(task.error, "SigninSignupManager: Failed to fetch user")
                                val status = getStatusCode(task.error)
                                logLoginError(activity, "Failed to fetch user", status.toString(), false)
                                continuation.resume(status)
                            } else {
                                continuation.resume(null)
                            }
                            // The continuation must return a Task, and null serves as the Unit
                            // result.
                            null
                        }, Task.UI_THREAD_EXECUTOR)
                    }

                    override fun onFailure(e: Exception) {
                        val status = getStatusCode(e)
                        // fetchError is true here and false in the fetch-failure branch above.
                        // logLoginError maps true to "User Properties Sync Error" and false to
                        // "app_LogIn_Error".
                        logLoginError(activity, "Failed to login user", status.toString(), true)
                        continuation.resume(status)
                    }
                }
            )
        }


    /**
     * The response body is ignored, so even a null CheckResponse counts as SuccessResult. Only an
     * AuthenticationStatusException gives UnauthorizedResult, and every other exception gives
     * ErrorResult.
     */
    suspend fun validate(email: String): CheckResult =
        suspendCoroutine<CheckResult> { continuation ->
            AuthApi.getInstance().validateAccount(
                MIQApplication.getServiceConfig(), email,
                object:

                    ResultCallback<CheckResponse?> {
                    override fun onFailure(e: Exception) {
                        if(e is AuthenticationStatusException)
                            continuation.resume(CheckResult.UnauthorizedResult)
                        else
                            continuation.resume(CheckResult.ErrorResult)
                    }

                    override fun onSuccess(b: CheckResponse?) {
                        continuation.resume(CheckResult.SuccessResult)
                    }
                })

        }

    /**
     * Resumes with the email returned by the service, which may differ from resultEmail. A failed
     * call or a faulted sign-in chain is thrown to the caller.
     */
    suspend fun resolveEmail(activity: Activity, resultEmail: String):String =
        suspendCoroutine<String> { continuation ->

            AuthApi.getInstance().resolveEmail(activity, MIQApplication.getServiceConfig(), resultEmail,
                object: ResultCallback<String> {
                    override fun onSuccess(resultEmail: String) {
                        // As in createAccount, the logged-in flag is set before the sign-in chain
                        // runs.
                        PreferenceStore.putBoolean(activity, "PREF_IS_LOGGED_IN", true)

                        continueSignIn(activity, resultEmail).continueWith { task ->
                            if(task.isFaulted)
                                continuation.resumeWithException(task.error)
                            else if(!task.isCancelled)
                                continuation.resume(resultEmail)
                        }
                    }

                    override fun onFailure(exception: java.lang.Exception) {
                        continuation.resumeWithException(exception)
                    }
                })
        }

    /**
     * Maps 0, 1 and 3 to their labels. Every other value, including 2 or an unknown code, keeps
     * the "ExistingMIQ" default.
     */
    private fun accountTypeName(accountTypeId: Int): String {
        var result = "ExistingMIQ"

        when(accountTypeId){
            0 -> result = "NewMIQ"
            1 -> result = "NewMSA"
            3 -> result = "ExistingMSA"
        }

        return result
    }

    /**
     * ResolvedFirst through ResolvedFourth correspond one-to-one to RESULT_CODE_1 through
     * RESULT_CODE_4 in disambiguate.
     */
    sealed class DisambiguationResult {
        object ResolvedFirst: DisambiguationResult()
        object ResolvedSecond: DisambiguationResult()
        object ResolvedThird: DisambiguationResult()
        object ResolvedFourth: DisambiguationResult()
        object DisambiguationFailed: DisambiguationResult()
        object Unresolved: DisambiguationResult()
    }

    /**
     * Returned by validate: UnauthorizedResult for an AuthenticationStatusException, ErrorResult
     * for any other exception, and SuccessResult for any response.
     */
    sealed class CheckResult {
        object UnauthorizedResult: CheckResult()
        object ErrorResult: CheckResult()
        object SuccessResult: CheckResult()
    }

    sealed class SignupResult {
        object SignupFailure: SignupResult()
        object SignupSuccess: SignupResult()
    }

    /**
     * These helpers need no instance. continueSignIn calls signUpInBackground, login calls
     * loginInBackground, and the error helpers can be used from any context.
     */
    companion object {
        /**
         * Loads the user on the UI thread executor, then updates it with the request's device
         * fields and identifies it for analytics. onLoginSuccess's settings fetch then runs, and
         * the chain yields the loaded User.
         */
        fun loginInBackground(appContext: Context, request: LoginRequest, email: String, accountTypeProperty: JSONObject?, isLinktoSync: Boolean): Task<User> {
            return UserManager.getInstance().loadUser(appContext).continueWithTask({ task ->
                if (task.isFaulted) {
                    // isSignIn is true, so the dialog text comes from getSignupErrorResId with
                    // fetchError true. The error is then re-raised so the caller's task faults.
                    showErrorDialog(appContext, true, task.error, true)
                    Task.forError(task.error)
                } else {
                    val user = task.result
                    UserManager.getInstance().updateUser(appContext, user, request.device)
                    AnalyticsCoreManager.getInstance().identifyUser(appContext, user.objectId, user.username, user.email, true)
                    if (!isLinktoSync) {
                        AnalyticsCoreManager.getInstance().trackMixpanel("app_LogIn", accountTypeProperty)
                    }
                    // New web users, referral sign-ups and link-to-sync logins get default user
                    // settings and the sign-up analytics. Other users go straight to
                    // onLoginSuccess.
                    if (UserManager.getInstance().isNewWebUser || UserManager.getInstance().isReferralSignUp || isLinktoSync) {
                        // The !! throws if the loaded result is null.
                        applyDefaultUserSettings(user!!, appContext)
                        onSignupComplete(false, appContext)
                    }
                    // The lambda returns the outer loadUser task, so the settings fetch is awaited
                    // but its result is discarded.
                    onLoginSuccess(user.objectId, email, appContext).continueWithTask {
                        task
                    }
                }
            }, Task.UI_THREAD_EXECUTOR)
        }

        /**
         * The lookup helpers log the error to analytics as a side effect, so each dialog also
         * records one error event. The context must be able to show an AlertDialog.
         */
        fun showErrorDialog(context: Context, isSignIn: Boolean, e: Exception, fetchError: Boolean) {
            val errorStringId = if (isSignIn) getSignupErrorResId(e, fetchError) else getLoginErrorResId(e, fetchError)
            AlertDialog.Builder(context)
                .setTitle(R.string.alert_dialog_error_title)
                .setMessage(errorStringId)
                .setPositiveButton(R.string.alert_dialog_ok, null)
                .show()
        }

        /**
         * Records the account email, sends analytics and refreshes vehicles. It returns the
         * settings fetch task so callers can chain after it.
         */
        private fun onLoginSuccess(objectId: String, userEmail: String, context: Context): Task<SettingsManager.SettingsSource> {
            AppLog.logNonFatalMessage("Login succeeded $objectId")
            PreferenceStore.putString(context, "PREF_ACCOUNT_EMAIL", userEmail, false)
            val json = JSONObject()
            try {
                // A JSONException is logged and not rethrown, so the Mixpanel event is still sent.
                json.put("OS", "android")
            } catch (e: JSONException) {
                AppLog.logNonFatalException("Early Upgrade displaySubscriptionSaveError error:", e)
            }
            AnalyticsCoreManager.getInstance().sendMixpanelEvent(context, json)
            AnalyticsCoreManager.getInstance().setBrazeUser(UserManager.getCurrentObjectId(), UserManager.getCurrentUsername())
            AnalyticsCoreManager.initAdConversionTracking(context)
            VehicleRepository.getInstance().refreshVehicles(context)
            // The Crashlytics user ID is set only when Crashlytics is enabled and a current object
            // ID exists.
            if (AppLog.isCrashlyticsEnabled() && UserManager.getCurrentObjectId() != null) {
                FirebaseCrashlytics.getInstance().setUserId(UserManager.getCurrentObjectId())
            }
            return SettingsManager.getInstance().fetchSettings(context, true, true)
        }

        /**
         * Identifies the new user in analytics, loads the advertising ID and records the sign-up
         * before running the shared login-success steps.
         */
        fun signUpInBackground(activityContext: Context, objectId: String, username: String?, email: String): Task<SettingsManager.SettingsSource> {
            AppLog.logNonFatalMessage("signUpInBackground success id=$objectId")
            AnalyticsCoreManager.getInstance().identifyUser(activityContext, objectId, username, email, true)
            AnalyticsCoreManager.getInstance().initMixpanelUser(activityContext)
            UserManager.getInstance().loadAdvertisingId(activityContext)
            onSignupComplete(false, activityContext)
            return onLoginSuccess(objectId, email, activityContext)
        }

         /**
          * signupGoogle becomes the Autocomplete property of app_signedUp, and every call shown
          * passes false. It also marks the version update as shown for this install.
          */
         private fun onSignupComplete(signupGoogle: Boolean, context: Context) {
            AnalyticsCoreManager.getInstance().trackMixpanel("app_signedUp", AnalyticsCoreManager.jsonOfBoolean("Autocomplete", signupGoogle))
            AnalyticsCoreManager.getInstance().trackEventEverywhere(context, "Signup")
            AnalyticsCoreManager.getInstance().trackAdjustEvent("a9494l", null)
            AnalyticsCoreManager.getInstance().sendMixpanelEvent(context, AnalyticsCoreManager.jsonOfInt("Initial App Version", Utilities2.getVersionCode(context)))
            Utilities.createAppDetailsIntent(context)
            VersionUpdatePrefs.markVersionUpdateShown(context)
        }

        /**
         * An existing premium flag is kept, and the flag is set to 0 only when it is null. The
         * other three fields are always overwritten.
         */
        private fun applyDefaultUserSettings(user: IMutableUser, context: Context) {
            user.setSendDaily(true)
            user.setTimeZoneDiffInHours(AppUtils.getTimezoneOffsetHours())
            user.setInitialAppVersion(Utilities2.getVersionCode(context).toString())
            if (user.getIsPremium() == null) {
                user.setIsPremium(0)
            }
        }

        /**
         * 403 is tested before the 400..499 range. So 403 gives the permission message, 404 the
         * network message, 503 the server message, and 0 (a non-status exception) the unknown
         * message.
         */
        fun getSignupErrorResId(e: Exception?, fetchError: Boolean): Int {
            val statusCode = if (e is AuthenticationStatusException) e.statusCode else 0
            val errorStringId = when {
                statusCode == 403 -> R.string.signup_error_permission
                statusCode in 400..499 -> R.string.signup_error_network
                statusCode >= 500 -> R.string.web_error_server
                else -> R.string.signup_error_unknown
            }
            // The message is resolved through the service config's context, so logging does not
            // depend on the caller's context.
            val appContext = MIQApplication.getServiceConfig().context
            val errorMessage = appContext.getString(errorStringId)
            logLoginError(appContext, errorMessage, statusCode.toString(), fetchError)
            return errorStringId
        }

        /**
         * Error code 125 takes priority over any status. A 503 gives the server error, 401 or 403
         * gives unauthorized, and anything else gives the generic message.
         */
        fun getLoginErrorResId(e: Exception?, fetchError: Boolean): Int {
            val errorCode = if (e is ApiErrorException) e.errorCode else 0
            val statusCode = if (e is AuthenticationStatusException) e.statusCode else 0
            val errorStringId = when {
                errorCode == 125 -> R.string.alert_error_unknown_database
                statusCode >= 500 -> R.string.alert_error_server_error
                statusCode == 401 || statusCode == 403 -> R.string.alert_error_unauthorized
                else -> R.string.alert_error_unable_to_login
            }
            val appContext = MIQApplication.getServiceConfig().context
            val errorMessage = appContext.getString(errorStringId)
            // The analytics error code logged here is the ApiErrorException code, not the status.
            // An AuthenticationStatusException with status 401 therefore logs "0".
            logLoginError(appContext, errorMessage, errorCode.toString(), fetchError)
            return errorStringId
        }

        /**
         * Each event includes the realm from PREF_REALM, which is 1 when that key is unset.
         */
        fun logLoginError(context: Context?, errorMessage: String?, errorCode: String?, fetchError: Boolean) {
            val json = AnalyticsCoreManager.jsonOfPairs(
                "Error Code", errorCode,
                "Error DetailS", errorMessage,
                "Account realm", PreferenceStore.getInt(context, "PREF_REALM", 1)
            )
            AnalyticsCoreManager.getInstance().trackMixpanel(if (fetchError) "User Properties Sync Error" else "app_LogIn_Error", json)
        }
    }
}
