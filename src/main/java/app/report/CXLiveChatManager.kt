/*
 * Keeps the shared state for Zendesk live chat: a context for preferences, the chat account, one
 * account listener and a cached Zendesk user. fetchZendeskUser waits for the session token, then
 * requests the user from the v1 zendesk/user endpoint in the background and stores the raw JSON in
 * preferences. buildDebugInfo later reads that JSON back to build the visitor note that
 * updateVisitorInfo sends along with the name and email. startObserving feeds account updates into
 * the cached account that isOnline reads, and notifies the listener. initialize must run first so
 * that preference reads and writes have a context.
 */
package app.report

import android.content.Context
import app.analytics2.ApiClient
import app.analytics2.UserManager
import app.prefs.PreferenceStore
import api.AuthToken
import com.zendesk.service.ErrorResponse // was callbacks.CallbackError
import com.zendesk.service.ZendeskCallback // was callbacks.ResultCallback
import com.cyronia.mileiq.torrorio.util.GsonProvider
import com.cyronia.mileiq.service.api.types.ZendeskUser
import java.io.IOException
import java.util.Locale
import logging.Logger2
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import bolts.Task // was tasks.Task2
import zendesk.answerbot.AnswerBotEngine
import zendesk.chat.Account
import zendesk.chat.AccountStatus
import zendesk.chat.Chat
import zendesk.chat.ChatConfiguration
import zendesk.chat.ChatEngine
import zendesk.chat.ChatMenuAction
import zendesk.chat.ObservationScope
import zendesk.chat.PreChatFormFieldStatus
import zendesk.chat.ProfileProvider
import zendesk.chat.VisitorInfo
import zendesk.messaging.Engine
import zendesk.support.SupportEngine

internal object CXLiveChatManager {
    /**
     * Preference key under which writeUserPrefs stores the user JSON and from which
     * loadZendeskUser reads it.
     */
    private const val ZENDESK_USER_KEY = "ZENDESK_USER"
    private const val APP_ID_HEADER = "X-Tripmeter-Application-Id"
    private const val API_KEY_HEADER = "X-Tripmeter-API-Key"
    private const val EMAIL = "email"
    private const val PARSE_ID = "parseId"
    private const val ZENDESK_APP_KEY = "YOUR_API_KEY"
    private const val ZENDESK_APP_ID = "YOUR_APPLICATION_ID"

    /**
     * Singleton state shared by every caller; context stays null until initialize is called.
     */
    private var context: Context? = null
    private var accountListener: AccountUpdateListener? = null
    private var observationScope: ObservationScope? = null
    private var account: Account? = null
    private var user: ZendeskUser? = null

    /**
     * Handles the response on an OkHttp worker thread; a successful body is checked by parsing it
     * with Gson and then persisted unchanged.
     */
    private class ZendeskUserCallback : Callback {
        override fun onFailure(call: Call, e: IOException) {
            Logger2.logger.error(e, "Zendesk Manager - get zendesk user failure")
        }

        override fun onResponse(call: Call, response: Response) {
            if (response.isSuccessful) {
                response.body?.let { responseBody ->
                    val input: String? = responseBody.string()
                    if (input != null) {
                        // Gson throws on JSON it cannot parse, so a malformed body is never
                        // written to preferences.
                        GsonProvider.getGson().fromJson(input, ZendeskUser::class.java)
                        writeUserPrefs(input)
                        return
                    }
                }
                // A successful response with no body reaches this line and ends in an IOException
                // instead of a stored user.
                throw IOException("Zendesk Manager - get zendesk user failure: no data received")
            } else {
                throw IOException("Zendesk Manager - get zendesk user failure: ${response.message}")
            }
        }
    }

    /**
     * Replaces the cached user only when a stored string exists; with nothing stored it returns
     * whatever user is already cached, possibly null.
     */
    private fun loadZendeskUser(): ZendeskUser? {
        PreferenceStore.getString(context, ZENDESK_USER_KEY, null)?.let { user ->
            this.user = GsonProvider.getGson().fromJson(user, ZendeskUser::class.java)
        }
        return this.user
    }

    // Maps the subscription fields of the cached user to a support status label
    private fun resolveStatus(
        subSubscriptionStatus: String?,
        isPremium: String?,
        subSubscriptionType: String?
    ): String? {
        // The subscription status wins whenever it is non-empty, e.g. ("ACTIVE", "PREMIUM",
        // "COMP") gives "premium". isPremium is checked only when the status is null or empty, and
        // "unknown_status" is returned only when both are.
        return when {
            subSubscriptionStatus.isNullOrEmpty().not() ->
                when (subSubscriptionStatus) {
                    "REJECTED_CARD" -> "cancelled"
                    "Accountants" -> "accountant_status"
                    "ACTIVE" -> "premium"
                    "TEST" -> "test_ss"
                    else -> subSubscriptionStatus?.lowercase(Locale.getDefault())
                }
            isPremium.isNullOrEmpty().not() -> {
                when {
                    // buildDebugInfo passes a single space for a null type, so neither of these
                    // pairings matches and a "PREMIUM" value becomes "premium".
                    isPremium == "PREMIUM" && subSubscriptionType == "ORG-OVER" -> "enterprise"
                    isPremium == "PREMIUM" && subSubscriptionType == "COMP" -> "comped"
                    else ->
                        when (isPremium) {
                            "REJECTED_CARD" -> "cancelled"
                            else -> isPremium?.lowercase(Locale.getDefault())
                        }
                }
            }
            else -> "unknown_status"
        }
    }

    /**
     * Builds the visitor note attached to live chat from the cached Zendesk user,
     * falling back to the current user info when no Zendesk user is available.
     */
    private fun buildDebugInfo(): String {
        // Lazily loads the user persisted by a previous fetch; if nothing was ever stored, user
        // stays null and the fallback below is used.
        if (user == null) {
            user = loadZendeskUser()
        }

        var formattedUserInfo: String? = null
        user?.let {
            // The live app version from UserManager is reported next to the version stored on the
            // Zendesk user, so the two can differ.
            val currentAppVersion = UserManager.getInstance().appVersion ?: " "
            val subscriptionStatus = resolveStatus(
                it.subscriptionSubscriptionStatus,
                it.isPremium,
                it.subscriptionType ?: " "
            )
            val userInfo =
                StringBuilder()
            // Missing fields are written as a single space, so every label line always appears and
            // the note keeps a fixed shape.
            userInfo.append("Country: ").append(it.country ?: " ").append("\n")
            userInfo.append("accountRealm:").append(it.accountRealm ?: " ").append("\n")
            userInfo.append("isPremium: ").append(it.isPremium ?: " ").append("\n")
            userInfo.append("subSubscriptionStatus: ").append(subscriptionStatus).append("\n")
            userInfo.append("subPaymentService: ").append(it.subscriptionPaymentService ?: " ").append("\n")
            userInfo.append("Device Info: ").append(it.deviceInfo ?: " ").append("\n")
            userInfo.append("objectId: ").append(it.objectId ?: " ").append("\n")
            userInfo.append("username: ").append(it.username ?: " ").append("\n")
            userInfo.append("email: ").append(it.email ?: " ").append("\n")
            userInfo.append("userCategory: ").append(it.userCategory ?: " ").append("\n")
            userInfo.append("isVerified: ").append(it.isVerified ?: " ").append("\n")
            userInfo.append("organization: ").append(it.organization ?: " ").append("\n")
            userInfo.append("timeZoneDiffInHours: ").append(it.timeZoneDiffInHours ?: " ").append("\n")
            userInfo.append("createdAt: ").append(it.createdAt ?: " ").append("\n")
            userInfo.append("Android Version: ").append(it.androidVersionCode ?: " ").append("\n")
            userInfo.append("Current Version: ").append(it.appVersion ?: " ").append("\n")
            userInfo.append("User App Version: ").append(currentAppVersion).append("\n")
            userInfo.append("torroRio: ").append(it.torroRioType ?: " ").append("\n")
            userInfo.append("Has Frequent Drives:").append(it.commonRoutesEnabled ?: " ").append("\n")
            userInfo.append("subType: ").append(it.subscriptionType ?: " ").append("\n")
            userInfo.append("subTerms: ").append(it.subscriptionTerms ?: " ").append("\n")
            userInfo.append("subEndDate: ").append(it.subscriptionEndDate ?: " ").append("\n")
            userInfo.append("subscriptionPromoCode: ").append(it.subscriptionPromoCode ?: " ").append("\n")
            userInfo.append("subscriptionCouponCode: ").append(it.subscriptionCouponCode ?: " ").append("\n")
            userInfo.append("accountantPromoCode: ").append(it.accountantPromoCode ?: " ").append("\n")
            userInfo.append("referralLink: ").append(it.referralLink ?: " ")

            formattedUserInfo = userInfo.toString()
        }

        // Also taken when the user exists but nothing was formatted; the returned value is
        // whatever getCurrentUserInfo gives, and a null there fails at the non-null assertion
        // below.
        if (formattedUserInfo.isNullOrEmpty()) {
            formattedUserInfo = UserManager.getCurrentUserInfo()
        }

        return formattedUserInfo!!
    }

    /**
     * The account is cached before the listener fires, so a listener that calls isOnline sees the
     * new status.
     */
    private fun onAccountChanged(account: Account) {
        this.account = account
        accountListener?.onAccountUpdated()
    }

    @JvmStatic
    internal fun initialize(context: Context) {
        this.context = context
    }

    @JvmStatic
    internal fun isOnline() = account?.status == AccountStatus.ONLINE

    /**
     * The email always comes from the current UserManager session rather than the cached Zendesk
     * user; the note is built before the chat providers are looked up.
     */
    internal fun updateVisitorInfo(name: String?) {
        val debugInfo: String = buildDebugInfo()
        val emailInfo: String? = UserManager.getCurrentEmail()

        val visitorInfo: VisitorInfo = VisitorInfo.builder()
            .withName(name)
            .withEmail(emailInfo)
            .build()
        // If Chat has no providers yet, neither the visitor info nor the note is set, and nothing
        // reports it.
        val profileProvider: ProfileProvider? = Chat.INSTANCE.providers()?.profileProvider()
        profileProvider?.setVisitorInfo(visitorInfo, VisitorInfoCallback())
        // Set right away, without waiting for the visitor-info callback to succeed.
        profileProvider?.setVisitorNote(debugInfo)
    }

    /**
     * Turns off the pre-chat form and hides all four of its fields, disables transcripts, and
     * keeps the offline form and agent availability on. The chat menu offers only End Chat.
     */
    internal fun buildChatConfiguration(): ChatConfiguration {
        return ChatConfiguration.builder()
            .withEmailFieldStatus(PreChatFormFieldStatus.HIDDEN)
            .withNameFieldStatus(PreChatFormFieldStatus.HIDDEN)
            .withDepartmentFieldStatus(PreChatFormFieldStatus.HIDDEN)
            .withPhoneFieldStatus(PreChatFormFieldStatus.HIDDEN)
            .withPreChatFormEnabled(false)
            .withTranscriptEnabled(false)
            .withOfflineFormEnabled(true)
            .withAgentAvailabilityEnabled(true)
            .withChatMenuActions(ChatMenuAction.END_CHAT)
            .build()
    }

    /**
     * Only logs the outcome; a failure is not retried.
     */
    private class VisitorInfoCallback : ZendeskCallback<Void>() {
        override fun onSuccess(result: Void?) {
            Logger2.logger.info("CXLiveChatManager.attachDebugInfo: visitor info set")
        }

        override fun onError(fail: ErrorResponse) {
            Logger2.logger.warn("CXLiveChatManager.attachDebugInfo: failed to set visitor info")
        }
    }

    /**
     * Runs as the continuation of loadSession, so task.result is the loaded token. An invalid
     * token sends the request with no session or Authorization header, only the app id and API key
     * headers.
     */
    private fun enqueueUserRequest(
        requestBuilder: Request.Builder,
        appIdHeader: String,
        zendeskAppId: String,
        apiKeyHeader: String,
        zendeskAppKey: String,
        url: String,
        client: OkHttpClient,
        task: Task<AuthToken>
    ) {
        val authToken = task.result
        if (authToken.isValid()) {
            // A bearer token goes into a standard Authorization header; any other valid token uses
            // the Tripmeter session-token header.
            if (authToken.isBearer) {
                requestBuilder.header("Authorization", "Bearer ${authToken.token}")
            } else {
                requestBuilder.header("X-Tripmeter-Session-Token", authToken.token)
            }
        }
        requestBuilder.addHeader(appIdHeader, zendeskAppId)
        requestBuilder.addHeader(apiKeyHeader, zendeskAppKey)
        client.newCall(
            requestBuilder.url(url)
                .build()
        ).enqueue(ZendeskUserCallback())
    }

    /**
     * Builds a URL like <v1 base>/zendesk/user?parseId=<objectId>&email=<email> and creates a new
     * OkHttpClient on each call. The request is sent only after the session task finishes, and the
     * result arrives later through ZendeskUserCallback.
     */
    internal fun fetchZendeskUser() {
        val client = OkHttpClient()
        val httpUrl: HttpUrl.Builder = ApiClient.buildV1Url("zendesk")
        httpUrl.addPathSegment("user")
        httpUrl.addQueryParameter(PARSE_ID, UserManager.getUser().objectId)
        httpUrl.addQueryParameter(EMAIL, UserManager.getUser().email)
        val url: String = httpUrl.build().toString()
        val requestBuilder = Request.Builder()
        UserManager.loadSession().continueWith { task -> enqueueUserRequest(requestBuilder, APP_ID_HEADER, ZENDESK_APP_ID, API_KEY_HEADER, ZENDESK_APP_KEY, url, client, task) }
    }

    /**
     * Stores the raw response JSON, so a later loadZendeskUser call rebuilds the user from the
     * same text.
     */
    private fun writeUserPrefs(input: String?) {
        PreferenceStore.putString(
            context,
            ZENDESK_USER_KEY,
            input,
            true
        )
    }

    internal fun startObserving() {
        // Cancelling the previous scope first keeps repeated calls from leaving several account
        // observers running at once.
        observationScope?.cancel()
        observationScope = ObservationScope()
        Chat.INSTANCE.providers()?.accountProvider()?.observeAccount(observationScope!!) { account ->
            onAccountChanged(account)
        }
        Chat.INSTANCE.providers()?.connectionProvider()?.connect()
    }

    /**
     * The cancelled scope is kept in the field, and the next startObserving call cancels it again
     * before replacing it.
     */
    internal fun stopObserving() {
        observationScope?.cancel()
        Chat.INSTANCE.providers()?.connectionProvider()?.disconnect()
    }

    internal fun getEngines(): List<Engine> {
        // Returns Answer Bot, then Chat, then Support, in that fixed order.
        return listOf(AnswerBotEngine.engine(), ChatEngine.engine(), SupportEngine.engine())
    }

    internal interface AccountUpdateListener {
        fun onAccountUpdated()
    }

    /**
     * Holds a single listener; a later call replaces the previous one.
     */
    internal fun setAccountListener(listener: AccountUpdateListener) {
        accountListener = listener
    }
}
