/*
 * Requests an auth token as soon as it is constructed and reports the outcome through stateFlow,
 * keeping the latest successful token in token.
 */
package app.purpose

import api.AuthApi
import api.ResultCallback
import com.cyronia.mileiq.MIQApplication
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import app.subscription.SubscriptionController

class TokenHolder {
    var token: String = ""
    var statusType: SubscriptionController.SubscriptionStatus = SubscriptionController.SubscriptionStatus.Undefined
    var name: String? = null
    var email: String? = null
    var phone: String? = null
    var region: String? = null
    var city: String? = null
    var count: Int? = null
    /**
     * Conflated, so trySend never fails for lack of space and only the newest unread result is
     * kept; receiveAsFlow hands each result to just one collector.
     */
    private val events = Channel<TokenResult>(Channel.CONFLATED)
    val stateFlow: Flow<TokenResult> = events.receiveAsFlow()
    var code: Int? = null
    var address: String? = null

    sealed class TokenResult {
        class TokenSuccess(val token: String) : TokenResult()
        data object Error : TokenResult()
    }

    fun fetchToken() {
        val userSession = MIQApplication.getServiceConfig()
        AuthApi.getInstance().requestToken(userSession, object : ResultCallback<String> {
            override fun onSuccess(token: String) {
                // The token is stored before the result is sent, so a collector reading token
                // afterwards sees the new value.
                this@TokenHolder.token = token
                events.trySend(TokenResult.TokenSuccess(token))
            }

            override fun onFailure(error: Exception) {
                // The exception is dropped, and token keeps its previous value, which stays empty
                // until a first success.
                events.trySend(TokenResult.Error)
            }
        })
    }

    /**
     * Placed after every property so the channel exists before fetchToken can use it.
     */
    init {
        fetchToken()
    }
}
