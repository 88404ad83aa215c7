/*
 * Holds the app's permission list in a state flow, built from the factory's permissions, the
 * store's saved ids and the store's enabled flag. Init fills the list once and prefers saved ids
 * when there are any. After that, refreshPermissions and syncPermissions rebuild it from the
 * factory alone. When the flag is enabled, only visible required entries are kept; otherwise every
 * visible entry is kept.
 */
package app.permission2

import app.filter.Permission
import permissionstore.PermissionStore
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

@Singleton
class PermissionManagerImpl @Inject constructor(
    private val permissionsStore: PermissionStore,
    private val permissionsFactory: PermissionsFactory
) : PermissionManager {
    private val _permissions = MutableStateFlow<List<Permission>>(emptyList())

    init {
        updatePermissions()
    }

    // Only replaces the current list when more permissions apply than are currently held.
    override fun refreshPermissions() {
        val currentPermissions = _permissions.value
        val newPermissions = getPermissionsList()
        if (currentPermissions.size < newPermissions.size)
            _permissions.update { newPermissions }
    }

    /**
     * Always replaces the list, so unlike refreshPermissions it can also make the list shorter.
     */
    override fun syncPermissions() {
        _permissions.update { getPermissionsList() }
    }

    override val permissionsFlow: StateFlow<List<Permission>>
        get() = _permissions

    override fun getPermissionsByIds(ids: List<String>): List<Permission> {
        // Searches only the current list, and the result follows list order rather than the order
        // of ids.
        return _permissions.value.filter { it.id in ids }
    }

    override val isEnabled: Boolean
        get() = permissionsStore.isEnabled

    override var mode: Int
        get() = permissionsStore.mode
        set(mode) {
            permissionsStore.mode = mode
        }

    override fun reset() {
        permissionsStore.reset()
    }

    private fun updatePermissions() {
        val permissionIds = permissionsStore.permissionIds

        if (isEnabled) {
            _permissions.update { permissionsFactory.permissions.filterNot { it.isHidden }.filter { it.isRequired } }
            return
        }

        // With no saved ids yet, keeps every visible entry and saves their ids, so later starts
        // select entries by saved id below.
        if (permissionIds.isEmpty()) {
            val newPermissionsList = permissionsFactory.permissions.filterNot { it.isHidden }
            _permissions.update { newPermissionsList }
            permissionsStore.savePermissionIds(newPermissionsList.map { it.id })
            return
        }

        // Keeps the entries whose id was saved, in factory order.
        _permissions.update { getPermissionsList(permissionIds) }
    }

    private fun getPermissionsList(): List<Permission> {
        return if (isEnabled) {
            permissionsFactory.permissions.filterNot { it.isHidden }.filter { it.isRequired }
        } else {
            permissionsFactory.permissions.filterNot { it.isHidden }
        }
    }

    private fun getPermissionsList(permissionIds: List<String>): List<Permission> {
        return permissionsFactory.permissions.filter { it.id in permissionIds }
    }
}
