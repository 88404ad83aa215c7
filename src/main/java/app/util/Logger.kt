/*
 * A single shared instance whose two methods pass straight to Logger2's error and info.
 */
package app.util

import logging.Logger2

/**
 * Logger held as a value ([instance]); every call goes to [Logger2].
 */
class Logger private constructor() {

    fun logError(t: Throwable) = Logger2.error(t)

    fun info(message: String) = Logger2.info(message)

    companion object {
        @JvmField
        val instance = Logger()
    }
}
