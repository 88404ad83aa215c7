package nh

import kotlin.Function as ValueHolder

/**
 * Represents a function with two parameters.
 *
 * @def P1 the first parameter of the function.
 * @def P2 the second parameter of the function.
 * @def R the return type of the function.
 */
interface Function2<in P1, in P2, out R> : ValueHolder<R> {
    /**
     * R is covariant, so a Function2<A, B, String> can be used as a Function2<A, B, Any>.
     */
    fun invoke(p1: P1, p2: P2): R
}
