/*
 * Extends a1_2 with the l_2 scope this context belongs to.
 */
package app.scope

import di.a1_2
import ti.l_2

interface ScopedContext : a1_2 {
    val scope: l_2
}
