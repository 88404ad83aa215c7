package app.purpose

import api.AuthApi
import api.ResultCallback
import com.cyronia.mileiq.MIQApplication
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import app.subscription.SubscriptionController

/**
 * Holds the auth token and profile fields in memory. Building an instance starts a token request
 * right away.
 */
class TokenHolder {
    /**
     * Stays empty until the first request succeeds; failures leave the previous value unchanged.
     */
    private var token: String = ""
    private var statusType: SubscriptionController.SubscriptionStatus = SubscriptionController.SubscriptionStatus.Undefined
    private var name: String? = null
    private var email: String? = null
    private var phone: String? = null
    private var region: String? = null
    private var city: String? = null
    private var count: Int? = null
    /**
     * CONFLATED keeps only the newest result, so a late collector sees the last outcome and
     * trySend never suspends or fails for lack of space.
     */
    private val events = Channel<TokenResult>(Channel.CONFLATED)
    /**
     * receiveAsFlow shares one channel, so each result goes to just one collector, not to all of
     * them.
     */
    val stateFlow: Flow<TokenResult> = events.receiveAsFlow()
    private var code: Int? = null
    private var address: String? = null

    fun setToken(token: String) {
        this.token = token
    }

    fun setName(name: String?) {
        this.name = name
    }

    fun setEmail(email: String?) {
        this.email = email
    }

    fun setRegion(region: String?) {
        this.region = region
    }

    fun setCity(city: String?) {
        this.city = city
    }

    fun setCode(code: Int?) {
        this.code = code
    }

    fun setStatusType(statusType: SubscriptionController.SubscriptionStatus) {
        this.statusType = statusType
    }

    fun setCount(count: Int?) {
        this.count = count
    }

    fun setAddress(address: String?) {
        this.address = address
    }

    fun setPhone(phone: String?) {
        this.phone = phone
    }

    fun getAddress(): String? = address
    fun getPhone(): String? = phone
    fun getToken(): String = token
    fun getName(): String? = name
    fun getEmail(): String? = email
    fun getCity(): String? = city
    fun getCode(): Int? = code
    fun getStatusType(): SubscriptionController.SubscriptionStatus = statusType
    fun getCount(): Int? = count

    sealed class TokenResult {
        class TokenSuccess(val token: String) : TokenResult()
        data object Error : TokenResult()
    }

    /**
     * Each call sends one more request; results from overlapping calls may arrive in any order,
     * and the last one stored wins.
     */
    fun fetchToken() {
        val userSession = MIQApplication.getServiceConfig()
        AuthApi.getInstance().requestToken(userSession, object : ResultCallback<String> {
            override fun onSuccess(token: String) {
                // The token is stored before the result is sent, so a collector reading getToken()
                // afterwards sees the new value.
                setToken(token)
                events.trySend(TokenResult.TokenSuccess(token))
            }

            override fun onFailure(error: Exception) {
                // Error carries no exception details; only the fact of the failure reaches
                // collectors.
                events.trySend(TokenResult.Error)
            }
        })
    }

    /**
     * Runs after all the property initialisers, so the channel exists before any callback can send
     * to it.
     */
    init {
        fetchToken()
    }
}
