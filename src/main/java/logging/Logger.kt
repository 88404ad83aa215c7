/*
 * Kotlin object whose methods forward to Logger2 with their arguments spread back out, and
 * @JvmStatic lets Java call them as plain statics.
 */
package logging

/**
 * Logger used by the Kotlin code and some Java callers; every call goes to [Logger2].
 * [instance] is this object, for callers that hold on to a logger value.
 */
object Logger {

    @JvmField
    val instance: Logger = this

    /**
     * The spread operator * passes args on as separate values, not as one array argument.
     */
    @JvmStatic
    fun log(message: String, vararg args: Any?) = Logger2.log(message, *args)

    @JvmStatic
    fun logMessage(message: String) = Logger2.log(message)

    @JvmStatic
    fun d(message: String, vararg args: Any?) = Logger2.d(message, *args)

    @JvmStatic
    fun i(message: String, vararg args: Any?) = Logger2.i(message, *args)

    @JvmStatic
    fun i(t: Throwable?, message: String, vararg args: Any?) = Logger2.log(t, message, *args)

    @JvmStatic
    fun w(message: String, vararg args: Any?) = Logger2.w(message, *args)

    @JvmStatic
    fun debug(message: String, vararg args: Any?) = Logger2.debug(message, *args)

    @JvmStatic
    fun info(message: String, vararg args: Any?) = Logger2.info(message, *args)

    @JvmStatic
    fun warn(message: String, vararg args: Any?) = Logger2.warn(message, *args)

    /**
     * warn and warning stay separate, and each forwards to the Logger2 method of the same name.
     */
    @JvmStatic
    fun warning(message: String, vararg args: Any?) = Logger2.warning(message, *args)

    @JvmStatic
    fun error(message: String, vararg args: Any?) = Logger2.error(message, *args)

    /**
     * The throwable comes first, matching the order of Logger2.error, and it may be null.
     */
    @JvmStatic
    fun error(t: Throwable?, message: String, vararg args: Any?) = Logger2.error(t, message, *args)

    /** Something that should not happen: logged as an error. */
    @JvmStatic
    fun report(message: String) = Logger2.error(message)
}
