package nh

import kotlin.Function as ValueHolder

/**
 * Represents a function with six parameters.
 *
 * @def P1 the first parameter of the function.
 * @def P2 the second parameter of the function.
 * @def P3 the third parameter of the function.
 * @def P4 the fourth parameter of the function.
 * @def P5 the fifth parameter of the function.
 * @def P6 the sixth parameter of the function.
 * @def R the return type of the function.
 */
interface Function6<in P1, in P2, in P3, in P4, in P5, in P6, out R> : ValueHolder<R> {
    /**
     * Arguments are positional, so callers must pass p1 through p6 in order. All six parameter
     * types are in, and only R is out.
     */
    fun invoke(p1: P1, p2: P2, p3: P3, p4: P4, p5: P5, p6: P6): R
}
