/*
 * Extends a1_2 with a readable name for identifying a module.
 */
package app.annotations

import di.a1_2

interface ModuleIdentity : a1_2 {
    val name: String
}
