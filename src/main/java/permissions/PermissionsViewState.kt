/*
 * Holds the ordered permission steps plus a current index, where -1 means none selected.
 */
package permissions

data class PermissionsViewState(
    val permissionsInfo: List<PermissionInfo> = emptyList(),
    val currentPermissionIndex: Int = -1
) {
    val currentPermission: PermissionInfo?
        get() {
        return if (currentPermissionIndex in permissionsInfo.indices)
            permissionsInfo[currentPermissionIndex]
        else
            null
    }
    val progress: String
        get() {
        // Shows the one-based position: index 1 of 3 gives "2/3", and the default state gives
        // "0/0".
        return "${currentPermissionIndex + 1}/${permissionsInfo.size}"
    }
}
