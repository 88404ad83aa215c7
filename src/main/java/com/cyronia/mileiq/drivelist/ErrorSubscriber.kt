/*
 * Collects drive errors from the view model without ever returning normally, opening a confirm
 * dialog for each Unlimited error.
 */
package com.cyronia.mileiq.drivelist

import app.drivelist.ElviLinState

internal class ErrorSubscriber(private val activity: MainDriveListActivity) {
    suspend fun subscribe(): Nothing =
        activity.peekViewModel().driveErrorsFlow.collect { errors ->
            errors.forEach { error ->
                if (error is ElviLinState.Unlimited) {
                    activity.launchConfirmDialog()
                }
                // Every error is removed from the view model after it is seen, whether or not it
                // triggered the dialog.
                activity.peekViewModel().removeDriveError(error)
            }
        }
}
