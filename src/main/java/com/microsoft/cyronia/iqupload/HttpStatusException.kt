/*
 * Carries an HTTP status code and URL, and treats status 401 as logged out. @JvmOverloads gives
 * Java callers shorter constructors that use the defaults.
 */
package com.microsoft.cyronia.iqupload

class HttpStatusException @JvmOverloads constructor(
        @JvmField val statusCode: Int = 0,
        msg: String = "",
        val url: String = "") : Exception(msg) {

    val isLoggedOut: Boolean
        get() = statusCode == HTTP_CODE_UNAUTHORIZED

    override fun toString(): String {
        return "HttpStatusException(statusCode=$statusCode, url='$url', msg='$message')"
    }

    companion object {
        const val HTTP_CODE_UNAUTHORIZED = 401
    }
}
