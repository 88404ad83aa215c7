/*
 * Turns each destination emitted by the view model's destinations flow into one action on the
 * activity. Each branch makes a single call, forwarding the destination's data or drive id where
 * it carries one, and one branch asks PermissionUtility for the activity recognition permission
 * instead of opening a screen. The mapping between destination names and the activity methods they
 * call is set only by this when, so a destination's name does not reveal what it opens. Changing
 * what a destination does means editing its branch here.
 */
package com.cyronia.mileiq.drivelist

import com.cyronia.mileiq.drivelist.DriveListActivityViewModel.DriveDestination
import com.cyronia.mileiq.drivelist.unclassified.DriveListFragment
import app.util.PermissionUtility

internal class NavigationEventSubscriber(private val activity: MainDriveListActivity) {
    /**
     * Collection suspends until the flow completes or the calling coroutine is cancelled.
     * Destinations are handled one at a time in emission order, so a slow branch delays the next
     * destination.
     */
    suspend fun subscribe() =
        activity.peekViewModel().destinationsFlow.collect { destination ->
            when (destination) {
                is DriveDestination.BackDestination ->
                    activity.launchAddVehicles()
                is DriveDestination.MapDestination ->
                    activity.launchMap(destination.data)
                is DriveDestination.RefreshDestination ->
                    DriveListFragment::class.java.canonicalName?.let {
                        // Reloads the list by passing DriveListFragment's canonical class name,
                        // the activity's current drives index and isDateChanged set to true. If
                        // the canonical name is null, the let block is skipped and nothing is
                        // launched.
                        activity.launchFragment(
                            it,
                            activity.peekDrivesIndex(),
                            isDateChanged = true
                        )
                    }
                is DriveDestination.DriveDetailsDestination ->
                    activity.launchAllDrives(destination.driveId)
                is DriveDestination.VehiclesDestination ->
                    activity.launchAuthorisation()
                is DriveDestination.CategoriesDestination ->
                    activity.launchPurposes()
                is DriveDestination.HelpDestination ->
                    activity.launchReportsToOrg()
                is DriveDestination.FilterDestination ->
                    activity.launchTaldaVel()
                is DriveDestination.ReportDestination ->
                    activity.launchAppSettings()
                is DriveDestination.SettingsDestination ->
                    activity.launchPermissions()
                is DriveDestination.PurposesDestination ->
                    PermissionUtility.requestActivityRecognitionPermission(activity)
                is DriveDestination.EditDriveDestination ->
                    activity.launchSettingsScreen()
                is DriveDestination.AddDriveDestination ->
                    activity.launchAddDrive()
                is DriveDestination.LogoutDestination ->
                    activity.launchLogout()
                is DriveDestination.ProfileDestination ->
                    activity.launchProfile()
                is DriveDestination.ArgumentsDestination ->
                    activity.launchProfileFragment(destination.data)
                is DriveDestination.SearchDestination ->
                    activity.launchSearch()
                is DriveDestination.LocationsDestination ->
                    activity.launchAlveTo()
                is DriveDestination.FeedbackDestination ->
                    activity.launchAutoResumeDialog()
            }
        }
}
