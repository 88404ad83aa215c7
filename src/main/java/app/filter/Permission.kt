package app.filter

/**
 * Only check and id are required; defaults leave a permission not granted and shown. A permission
 * not yet granted is required.
 */
class Permission(
    val isGranted: Boolean = false,
    val check: PermissionCheck,
    val isHidden: Boolean = false,
    val id: String
) {
    val isRequired: Boolean
        get() = !isGranted
}
