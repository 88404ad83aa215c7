/*
 * Upload helpers that classify an HTTP status code or an exception.
 */
package app.upload2

import android.accounts.NetworkErrorException
import logging.Logger2
import java.io.InterruptedIOException
import java.net.HttpRetryException
import java.net.SocketException
import java.net.UnknownHostException

/**
 * 2xx logs and returns false; 5xx returns false; anything else, e.g. 404 or 302, returns true.
 */
fun shouldDeleteData(httpStatusCode: Int): Boolean {
    if (httpStatusCode in 200..299) {                  // call came through fine.
        Logger2.log("UploadDataManager.shouldDeleteData called after http success with status code:%d", httpStatusCode)
    } else if (httpStatusCode !in 500..599) {      // not a server error.
        return true
    }
    return false
}

@Suppress("RedundantIf")
fun isRetriableException(error: Exception): Boolean {
    if (
        error is HttpRetryException ||
        error is SocketException ||
        error is InterruptedIOException ||
        error is UnknownHostException ||
        error is NetworkErrorException
    ) {
        return true
    } else {
        return false
    }
}
