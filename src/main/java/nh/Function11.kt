package nh

import kotlin.Function as ValueHolder

/**
 * Represents a function with eleven parameters.
 *
 * @def P1 the first parameter of the function.
 * @def P2 the second parameter of the function.
 * @def P3 the third parameter of the function.
 * @def P4 the fourth parameter of the function.
 * @def P5 the fifth parameter of the function.
 * @def P6 the sixth parameter of the function.
 * @def P7 the seventh parameter of the function.
 * @def P8 the eighth parameter of the function.
 * @def P9 the ninth parameter of the function.
 * @def P10 the tenth parameter of the function.
 * @def P11 the eleventh parameter of the function.
 * @def R the return type of the function.
 */
interface Function11<in P1, in P2, in P3, in P4, in P5, in P6, in P7, in P8, in P9, in P10, in P11, out R> : ValueHolder<R>
