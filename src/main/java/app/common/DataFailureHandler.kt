/*
 * Responds to a missing user ID or a missing session token by logging a debug message and then
 * asking UserManager to handle a token failure with the injected context. Both cases follow the
 * same path and differ only in the logged text.
 */
package app.common

import android.content.Context
import app.analytics2.UserManager
import javax.inject.Inject
import logging.Logger2
import providers.DataFailureCallback

/**
 * Implementation of the DataFailureCallback interface that delegates to the UserManager.
 */
class DataFailureHandler @Inject constructor(
    private val context: Context
) : DataFailureCallback {

    override fun logMissingUserId() {
        Logger2.d("DataFailureHandler: user ID is missing")
        UserManager.getInstance().handleTokenFailure(context)
    }
    
    override fun logMissingSessionToken() {
        Logger2.d("DataFailureHandler: session token is missing")
        UserManager.getInstance().handleTokenFailure(context)
    }
}
