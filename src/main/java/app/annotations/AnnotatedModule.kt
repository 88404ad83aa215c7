/*
 * Combines b_2 and ModuleStructure into one module type without adding members.
 */
package app.annotations

import di.b_2

interface AnnotatedModule : b_2, ModuleStructure
