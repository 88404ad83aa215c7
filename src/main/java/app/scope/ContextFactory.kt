/*
 * Builds a ScopedContext bound to the given l_2 scope.
 */
package app.scope

import ti.l_2

interface ContextFactory {
    fun create(scope: l_2): ScopedContext
}
