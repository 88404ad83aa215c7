/*
 * Supports the account screen: it exposes a stored string as the email, reads a remote feature
 * flag that gates name editing, files an account-deletion support request and logs out. For
 * deletion, it tags the request by the current user's premium level and account age. It then
 * initializes the support manager and creates the request through the Zendesk request provider.
 * Every failure path logs a non-fatal exception and passes false to the callback, and success
 * passes true. Logout calls the shared unauthorized handler and then resets lorbeRenRepository.
 */
package com.cyronia.mileiq.settings.v2.account

import android.app.Activity
import android.content.Context
import androidx.lifecycle.ViewModel
import com.cyronia.mileiq.facility.Utilities
import com.zendesk.service.ErrorResponse
import com.zendesk.service.ZendeskCallback
import dagger.hilt.android.lifecycle.HiltViewModel
import lorberen.LorbeRenRepository
import app.report.LaunchDarklyManager
import java.time.Instant
import java.time.temporal.ChronoUnit
import javax.inject.Inject
import app.util.AppLog
import settings.SettingsRepository
import app.support.SupportManager
import app.analytics2.UserManager
import zendesk.support.CreateRequest
import zendesk.support.Request
import zendesk.support.Support

/**
 * A [ViewModel] for the account screen.
 * Encapsulates data and business logic related to the account screen.
 */
@HiltViewModel
class AccountViewModel @Inject internal constructor(
    private val settingsRepository: SettingsRepository,
    private val lorbeRenRepository: LorbeRenRepository,
    private val zendeskUtilities: SupportManager,
    private val ldManager: LaunchDarklyManager,
) : ViewModel() {

    /**
     * Fetched once when the view model is built; its premiumLevel and createdAt are read each time
     * a deletion is requested.
     */
    private val user = UserManager.getInstance()

    val email: String?
        get() {
            return settingsRepository.storedVersion
        }

    val isUserNameEditEnabled: Boolean
        get() {
            // Evaluated on each read, with false as the default value when the flag cannot be
            // evaluated.
            return ldManager.getClient().boolVariation("android-edit-user-name-settings", false)
        }

    /**
     * Calls Zendesk api to make a request to cancel account.
     */
    fun requestAccountDeletion(context: Context?, callback: (success: Boolean) -> Unit) {
        val tags = mutableListOf<String>()
        // add kind of user tag
        if (user.premiumLevel == 0) {
            tags.add("free")
        } else {
            tags.add("premium")
        }

        // add newness of user tag
        if (user.createdAt.toInstant().isAfter(Instant.now().minus(90, ChronoUnit.DAYS))) {
            tags.add("new_user")
        }

        // The request is only built inside this callback, after initialization reports success
        // with a null exception.
        zendeskUtilities.initialize(context) { exception ->
            if (exception != null) {
                AppLog.logNonFatalException("AccountViewModel: failed to initialize Zendesk", exception)
                callback(false)
            } else {
                val request = CreateRequest().apply {
                    description = "Account deletion request"
                    // this. selects the request's property, because the bare name would refer to
                    // the local tag list.
                    this.tags = tags
                }
                // If the provider or the request provider is null, the whole chain yields null and
                // the elvis branch reports failure.
                Support.INSTANCE.provider()?.requestProvider()?.createRequest(
                    request,
                    object : ZendeskCallback<Request>() {
                        override fun onError(error: ErrorResponse?) {
                            val logMsg = buildString {
                                append("AccountViewModel: failed to request account deletion, ")
                                // If error is not an HTTP error, or is null, the response body is
                                // logged instead; a null error prints as the text null.
                                if (error?.isHttpError() == true) {
                                    append("network error: ${error?.status}")
                                } else {
                                    append("error: ${error?.responseBody}")
                                }
                            }
                            // A new Exception is built from the message because the logger takes a
                            // throwable alongside the text.
                            AppLog.logNonFatalException(logMsg, Exception(logMsg))
                            callback(false)
                        }

                        override fun onSuccess(result: Request) {
                            callback(true)
                        }
                    }) ?: run {
                    val logMsg =
                        "AccountViewModel: failed to request account deletion, Zendesk request provider is null"
                    AppLog.logNonFatalException(logMsg, IllegalStateException(logMsg))
                    callback(false)
                }
            }
        }
    }

    /**
     * Handle logout click
     */
    fun logout(activity: Activity?) {
        // A null activity makes the call do nothing: neither the handler nor the reset runs.
        activity?.apply {

            Utilities.handleUnauthorized(
                activity = activity,
                isEvent = false,
                reportId = "AccountLogoutFragment"
            )

            // Runs only after handleUnauthorized has returned.
            lorbeRenRepository.reset()
        }
    }
}
