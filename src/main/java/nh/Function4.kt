package nh

import kotlin.Function as ValueHolder

/**
 * Represents a function with four parameters.
 *
 * @def P1 the first parameter of the function.
 * @def P2 the second parameter of the function.
 * @def P3 the third parameter of the function.
 * @def P4 the fourth parameter of the function.
 * @def R the return type of the function.
 */
interface Function4<in P1, in P2, in P3, in P4, out R> : ValueHolder<R> {
    /**
     * Every parameter is contravariant and R is covariant, so implementations may accept wider
     * inputs.
     */
    fun invoke(p1: P1, p2: P2, p3: P3, p4: P4): R
}
