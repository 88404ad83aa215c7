/*
 * Contract for an observable permission list with lookup by id, plus a stored enabled flag, a mode
 * and a reset.
 */
package app.permission2

import app.filter.Permission
import kotlinx.coroutines.flow.StateFlow

interface PermissionManager {
    fun refreshPermissions()
    fun syncPermissions()
    val permissionsFlow: StateFlow<List<Permission>>
    fun getPermissionsByIds(ids: List<String>): List<Permission>
    val isEnabled: Boolean
    var mode: Int
    fun reset()
}
