package nh

import kotlin.Function as ValueHolder

/**
 * Represents a function with three parameters.
 *
 * @def P1 the first parameter of the function.
 * @def P2 the second parameter of the function.
 * @def P3 the third parameter of the function.
 * @def R the return type of the function.
 */
interface Function3<in P1, in P2, in P3, out R> : ValueHolder<R> {
    /**
     * Arguments are positional, so callers must pass them in the order P1, P2, P3.
     */
    fun invoke(p1: P1, p2: P2, p3: P3): R
}
