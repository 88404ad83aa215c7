/*
 * Handles requests from the view model's drive events flow. A month request opens drives for that
 * month, year and source, and a drawer request opens the drawer from the start edge.
 */
package com.cyronia.mileiq.drivelist

import android.view.Gravity
import com.cyronia.mileiq.drivelist.DriveListActivityViewModel.DriveRequest

internal class ToolbarEventSubscriber(
    private val activity: MainDriveListActivity
) {
    suspend fun subscribe() =
        activity.peekViewModel().driveEventsFlow.collect { request ->
            when (request) {
                is DriveRequest.DrivesForMonthRequest ->
                    activity.launchMonths(request.month, request.year, request.source)
                is DriveRequest.ShowDrawerRequest ->
                    activity.peekBinding().drawer.openDrawer(Gravity.START)
            }
        }
}
