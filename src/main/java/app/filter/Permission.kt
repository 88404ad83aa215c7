package app.filter

/**
 * Only type and id are required; defaults leave a permission uninverted and active.
 */
class Permission(
    val isInverted: Boolean = false,
    val type: PermissionCheck,
    val isActive: Boolean = true,
    val id: String
)
