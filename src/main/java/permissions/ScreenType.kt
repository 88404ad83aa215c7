/*
 * Sealed base for permission screens, each carrying a fragment's class name string.
 */
package permissions

sealed class ScreenType(val canonicalName: String)
