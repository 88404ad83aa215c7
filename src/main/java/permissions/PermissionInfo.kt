/*
 * Describes one permission step: its names, target screen, and request, required and granted
 * flags.
 */
package permissions

data class PermissionInfo(
    val names: List<String> = emptyList(),
    val screenType: ScreenType,
    val inSettingsRequested: Boolean = false,
    val isRequired: Boolean = false,
    val isGranted: Boolean = false
)
