package nh

import kotlin.Function as ValueHolder

/**
 * Represents a function with zero parameters
 *
 * @def R the return type of the function.
 */
interface Function0<out R> : ValueHolder<R> {
    /**
     * Takes no arguments. The result comes only from the implementation or its own state.
     */
    fun invoke(): R
}
