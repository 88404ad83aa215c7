/*
 * Groups the package scope, classifier lookup, identity and function resolver a module exposes, on
 * top of m_2 and d0_2.
 */
package app.annotations

import di.d0_2
import di.m_2
import ej.q_2
import zi.c_2
import zi.g_2

interface ModuleStructure : m_2, d0_2 {
    val packageMemberScope: g_2
    val classifierLookup: c_2
    val moduleIdentity: ModuleIdentity
    val functionResolver: q_2
}
