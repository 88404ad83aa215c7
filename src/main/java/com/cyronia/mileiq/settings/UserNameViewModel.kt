package com.cyronia.mileiq.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.analytics2.UserManager as UserProfile
import user.UpdateResult
import user.UserManager

@HiltViewModel
class UserNameViewModel @Inject constructor(
    private val userManagerV2: UserManager,
) : ViewModel() {

    private val userProfile = UserProfile.getInstance()

    /**
     * - [UserNameState.valid] — whether the trailing check icon is enabled.
     */
    data class UserNameState(val valid: Boolean) {
        fun withValid(valid: Boolean) = copy(valid = valid)
    }

    /**
     * Instances are created fresh for each emission; these classes do not override equals, so a
     * new Saving or SaveFailed always differs from the previous value and the StateFlow emits it.
     */
    sealed class SaveStatus {
        class SaveFailed : SaveStatus()
        class Saving : SaveStatus()
    }

    /**
     * Hot [StateFlow] mirroring [UserNameState]. Updated by [onInputChanged].
     * The Activity collects it to drive UI state.
     */
    private val _validation = MutableStateFlow(buildInitialState())
    val validation: StateFlow<UserNameState> = _validation.asStateFlow()

    /**
     * Hot [StateFlow] describing the state of the save operation.
     * - [SaveStatus.Saving]     -> Activity should show a ProgressDialog
     * - [SaveStatus.SaveFailed] -> Activity should show an error dialog
     * - `null`                  -> Activity should hide any progress/dialog
     */
    private val _saveStatus = MutableStateFlow<SaveStatus?>(null)
    val saveStatus: StateFlow<SaveStatus?> = _saveStatus.asStateFlow()

    /** Returns the current first name, or an empty string if none is set. */
    fun getFirstName(): String = userProfile.getFirstName() ?: ""

    /** Returns the current last name, or an empty string if none is set. */
    fun getLastName(): String = userProfile.getLastName() ?: ""

    /**
     * Called from the Activity whenever either field's text changes.
     * Emits a new [UserNameState] so the UI can react.
     */
    fun onInputChanged(firstName: String?, lastName: String?) {
        // Empty strings count as missing; whitespace-only text still counts as valid, for example
        // a single space in each field.
        val valid = !firstName.isNullOrEmpty() && !lastName.isNullOrEmpty()
        _validation.update { it.withValid(valid) }
    }

    fun buildInitialState(): UserNameState {
        // Mirrors the rule in onInputChanged: both stored names must be non-empty, so a profile
        // with only a first name starts with the icon disabled.
        val hasFirst = !userProfile.getFirstName().isNullOrEmpty()
        val hasLast = !userProfile.getLastName().isNullOrEmpty()
        return UserNameState(valid = hasFirst && hasLast)
    }

    /**
     * Saves the name to the backend. Updates [saveStatus] to [SaveStatus.Saving]
     * immediately; the Activity shows a progress dialog in response. On success
     * [saveStatus] returns to `null`; on failure it becomes
     * [SaveStatus.SaveFailed] and the Activity shows an error dialog.
     */
    fun saveUserName(firstName: String, lastName: String) {
        // Set before the coroutine starts so the progress dialog appears even if the update
        // completes quickly.
        _saveStatus.value = SaveStatus.Saving()
        viewModelScope.launch {
            val result = userManagerV2.updateUserName(firstName, lastName)
            // Any result other than UpdateError or UpdateSuccess leaves the status at Saving, so
            // the progress dialog stays up.
            if (result == UpdateResult.Failure) {
                _saveStatus.value = SaveStatus.SaveFailed()
            } else if (result == UpdateResult.Success) {
                // The local profile is written only after the backend confirms, so a failed save
                // leaves the stored names unchanged.
                userProfile.setFirstName(firstName)
                userProfile.setLastName(lastName)
                _saveStatus.value = null
            }
        }
    }

    /** Called by the Activity after the error dialog is dismissed. */
    fun clearSaveStatus() {
        _saveStatus.value = null
    }
}
