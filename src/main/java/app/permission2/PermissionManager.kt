package app.permission2

import app.model.Permission
import kotlinx.coroutines.flow.StateFlow

/**
 * Permission list plus stored enabled flag and mode; ids match those set in PermissionsFactory.
 */
interface PermissionManager {
    fun refreshPermissions()
    fun syncPermissions()
    fun getPermissionsFlow(): StateFlow<List<Permission>>
    fun getPermissionsByIds(ids: List<String>): List<Permission>
    fun getIsEnabled(): Boolean
    fun getMode(): Int
    fun saveMode(mode: Int)
    fun reset()
}
