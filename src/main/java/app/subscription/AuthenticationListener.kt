package app.subscription

import com.cyronia.iqauthentication.AuthenticationStatusException

/**
 * Reports loading state, progress and the final outcome of authentication; the exception is
 * null when the failure was not an authentication one.
 */
interface AuthenticationListener {
    fun onLoadingChanged(isLoading: Boolean)
    fun onProgress(progress: Int)
    fun onAuthenticationResult(
        success: Boolean, statusCode: Int,
        exception: AuthenticationStatusException?
    )
}
