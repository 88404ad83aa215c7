/*
 * Holds one icon choice: drawable, component name, tap callback.
 */
package app.icon

data class AppIconModel(val resourceId: Int, val componentName: String, val selectIcon: (componentName: String) -> Unit)
