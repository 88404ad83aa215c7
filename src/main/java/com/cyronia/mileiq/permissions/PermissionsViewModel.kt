package com.cyronia.mileiq.permissions

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import app.filter.Permission
import permissions.PermissionInfo
import permissions.PermissionsViewState
import permissions.toPermissionInfo
import app.permission2.PermissionManager
import app.telemetry.InitializationTelemetry

@HiltViewModel
class PermissionsViewModel @Inject constructor(
    private val permissionsRepository: PermissionManager,
    private val ddInitializationTelemetry: InitializationTelemetry,
    private val savedStateHandle: SavedStateHandle,
) : ViewModel() {

    private val state = MutableStateFlow(PermissionsViewState())
    private val events = MutableStateFlow<List<PermissionEvent>>(listOf())

    val viewState: StateFlow<PermissionsViewState>
        get() = state

    val permissionEvents: StateFlow<List<PermissionEvent>>
        get() = events

    sealed interface PermissionEvent {
        data object SetupCompleted : PermissionEvent
        data object AllPermissionsSet : PermissionEvent
    }

    init {
        viewModelScope.launch {
            // Every emission of the permissions flow rebuilds the list and re-decides whether to
            // finish or show the next entry.
            permissionsRepository.permissionsFlow
                .map(::buildPermissions)
                .onEach { requiredPermissions ->

                    val allPermissionsAlreadyGranted = requiredPermissions.none { it.isRequired }
                    // When nothing is still required the flow ends at once, whatever index was
                    // saved.
                    if (allPermissionsAlreadyGranted) {
                        emitEvent(PermissionEvent.AllPermissionsSet)
                        permissionsRepository.reset()
                        return@onEach
                    }

                    val currentPermissionIndex = getCurrentPermissionIndex()
                    // The saved index is the permission already shown, so reaching the last index
                    // means every entry has been shown; with one permission and index 0, setup
                    // completes.
                    if (currentPermissionIndex >= requiredPermissions.lastIndex) {
                        emitEvent(PermissionEvent.SetupCompleted)
                        permissionsRepository.reset()
                        return@onEach
                    }

                    // The screen shows the entry after the saved one: a saved index of -1 (none
                    // saved) shows entry 0.
                    state.update {
                        it.copy(
                            permissionsInfo = requiredPermissions,
                            currentPermissionIndex = currentPermissionIndex + 1
                        )
                    }
                }.launchIn(viewModelScope)
        }
    }

    /**
     * Determines the current index of the permission request flow.
     *
     * When the [permissionsRepository] is enabled, the index is read from the
     * [SavedStateHandle]; otherwise it is taken from the [permissionsRepository].
     *
     * @return The zero-based index, or -1 if none is saved.
     */
    private fun getCurrentPermissionIndex(): Int {
        return if (permissionsRepository.isEnabled)
            getCurrentPermissionIndexFromState()
        else permissionsRepository.mode
    }

    /**
     * Maps the list of domain [Permission] objects to [PermissionInfo] models
     * for use in the UI.
     *
     * Saved permission ids are restored first; otherwise the current list is kept
     * and each entry is refreshed from the matching permission.
     *
     * @param permissions The fresh list of permissions from the repository.
     * @return A list of [PermissionInfo] formatted for display.
     */
    private fun buildPermissions(permissions: List<Permission>): List<PermissionInfo> {
        // Read before the saved ids are checked so an already shown list keeps its order when
        // fresh permissions arrive.
        val currentState = state.value.permissionsInfo
        val savedIds = savedStateHandle.get<List<String>>(REQUESTED_PERMISSIONS_STATE_KEY).orEmpty()
        // Saved ids take priority, so a recreated screen keeps the same set and order of
        // permissions it started with.
        if (savedIds.isNotEmpty()) {
            return restorePermissionsState(savedIds)
        }
        if (currentState.isEmpty()) {
            // Only the first non-empty build stores ids; later builds refresh existing entries in
            // place instead.
            saveRequestedIds(permissions)
            return permissions
                .map { p ->
                    p.toPermissionInfo()
                }
        } else {
            return currentState.map { permissionInfo ->
                val permission = permissions.firstOrNull {
                    // Entries are matched by their names; an entry with no match in the fresh list
                    // keeps its previous info.
                    it.check.names == permissionInfo.names
                }
                permission?.toPermissionInfo() ?: permissionInfo
            }
        }
    }

    /**
     * Restores the permissions from the [savedRequestedPermissions] ids and, if the
     * saved index is before the last one, moves the current index past it.
     *
     * @param savedRequestedPermissions The string identifiers stored in the [SavedStateHandle].
     * @return The permissions for the saved ids, mapped for display.
     */
    private fun restorePermissionsState(savedRequestedPermissions: List<String>): List<PermissionInfo> {
        val currentPermissionIndex = getCurrentPermissionIndexFromState()
        // Moving past the saved index only while it is before the last id; at or beyond it the
        // index is left unchanged.
        if (currentPermissionIndex < savedRequestedPermissions.lastIndex)
            // The update runs in a coroutine rather than inside the flow's map step.
            viewModelScope.launch {
                state.update {
                    it.copy(currentPermissionIndex = currentPermissionIndex + 1)
                }
            }
        return permissionsRepository.getPermissionsByIds(savedRequestedPermissions)
            .map { it.toPermissionInfo() }
    }

    /**
     * Updates the current position in the permission flow both in the [permissionsRepository]
     * and the [SavedStateHandle].
     *
     * @param index The zero-based index to save.
     */
    private fun savePermissionIndexState(index: Int) {
        savedStateHandle[CURRENT_PERMISSION_INDEX_STATE_KEY] = index
        permissionsRepository.mode = index
    }

    /**
     * Persists the ids of the requested permissions to the [SavedStateHandle].
     *
     * @param requiredPermissions The list of permissions currently needed.
     */
    private fun saveRequestedIds(requiredPermissions: List<Permission>) {
        savedStateHandle[REQUESTED_PERMISSIONS_STATE_KEY] = requiredPermissions
            .map { it.id }
    }

    fun advance() {
        // The index being left is saved before moving on, so a restore resumes after it.
        savePermissionIndexState(state.value.currentPermissionIndex)
        val nextIndex = state.value.currentPermissionIndex + 1
        // After the last entry the repository is synced instead of moving the index, which would
        // point past the list.
        if (nextIndex == state.value.permissionsInfo.size) {
            permissionsRepository.syncPermissions()
        } else {
            this.state.update {
                it.copy(currentPermissionIndex = nextIndex)
            }
        }
    }

    fun consumeEvent(event: PermissionEvent) {
        events.update { events ->
            events.filter { it != event }
        }
    }

    /**
     * Sets the [inSettingsRequested] flag of the currently active permission.
     */
    fun resetCurrentSelection() {
        // Matching is by equality, so every entry equal to the current one gets the flag.
        val currentPermission = state.value.currentPermission

        val permissionsInfo = state.value.permissionsInfo.map {
            if (it == currentPermission)
                it.copy(inSettingsRequested = true)
            else it
        }
        this.state.update {
            it.copy(permissionsInfo = permissionsInfo)
        }
    }

    /**
     * Adds [event] to the pending events. Initialization telemetry is sent when
     * setup is completed.
     */
    fun emitEvent(event: PermissionEvent) {
        // Telemetry is sent once for each SetupCompleted emitted, before the event is queued.
        if (event == PermissionEvent.SetupCompleted) {
            ddInitializationTelemetry.sendInitializationTelemetry()
        }
        // Events accumulate in a list until consumed, so several can be pending at once.
        events.update { events ->
            events + event
        }
    }

    /**
     * Reads the current permission index from the saved state.
     *
     * @return The current index for the permission flow, or -1 if none is saved.
     */
    private fun getCurrentPermissionIndexFromState(): Int {
        // A missing key gives -1, meaning no permission has been shown yet.
        val currentPermissionIndex = savedStateHandle.get<Int>(CURRENT_PERMISSION_INDEX_STATE_KEY) ?: -1
        return currentPermissionIndex
    }

    fun refreshPermissions() {
        permissionsRepository.refreshPermissions()
    }

    companion object
}

private const val CURRENT_PERMISSION_INDEX_STATE_KEY = "current_permission_index"
private const val REQUESTED_PERMISSIONS_STATE_KEY = "requested_permissions_ids"
