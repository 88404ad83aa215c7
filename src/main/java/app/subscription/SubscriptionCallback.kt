/*
 * Declares the events a subscription flow reports back to its host: argument-free notifications,
 * single string or flag values, an authentication outcome with status code and optional exception,
 * and loading changes.
 */
package app.subscription

import com.cyronia.iqauthentication.AuthenticationStatusException

interface SubscriptionCallback {
    fun onUrlReceived(url: String)
    fun onMessage(message: String)
    fun onFlagChanged(flag: Boolean)
    fun onInitialized(initialized: Boolean)
    fun onCleared()
    fun onLoaded()
    fun onSuccess(success: String)
    fun onStarted()
    fun onCompleted()
    fun onAuthenticationResult(
        success: Boolean, statusCode: Int,
        exception: AuthenticationStatusException?
    )

    fun onStateChanged(isLoading: Boolean, showLoading: Boolean)
}
