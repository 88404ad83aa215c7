package nh

import kotlin.Function as ValueHolder

/**
 * Represents a function with one parameter
 *
 * @def P1 the first parameter
 * @def R the return type of the function.
 */
interface Function1<in P1, out R> : ValueHolder<R> {
    /**
     * P1 is contravariant, so a Function1<Any, R> can stand where Function1<String, R> is
     * expected.
     */
    fun invoke(p1: P1): R
}
