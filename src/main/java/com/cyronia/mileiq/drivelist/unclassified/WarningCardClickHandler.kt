/*
 * Handles taps on warning cards. It first reports the tap to the fragment's view model, then
 * chooses a navigation destination on the activity view model based on the card's type.
 */
package com.cyronia.mileiq.drivelist.unclassified

import com.cyronia.mileiq.drivelist.DriveListActivityViewModel.DriveDestination.FeedbackDestination
import com.cyronia.mileiq.drivelist.DriveListActivityViewModel.DriveDestination.SearchDestination
import com.cyronia.mileiq.drivelist.DriveListActivityViewModel.DriveDestination.SettingsDestination
import datefilter.CalendarDate
import datefilter.IntValue
import datefilter.MonthValue
import datefilter.Unbounded
import datefilter.Unlimited
import datefilter.WarningCard

class WarningCardClickHandler(private val fragment: DriveListFragment) :
    Function1<WarningCard, Unit> {
    override fun invoke(warningCardType: WarningCard) {
        // The tap is reported for every card, including types that lead to no navigation.
        fragment.viewModel.onWarningCardTapped(warningCardType)

        if (warningCardType is CalendarDate) {
            fragment.activityViewModel.navigate(FeedbackDestination)
        } else if (warningCardType == Unbounded) {
            fragment.activityViewModel.navigate(SearchDestination)
        } else if (warningCardType is MonthValue) {
            // no-op
        } else if (warningCardType == Unlimited) {
            fragment.activityViewModel.navigate(SearchDestination)
        } else if (warningCardType is IntValue) {
            fragment.activityViewModel.navigate(SettingsDestination)
        }
    }
}
