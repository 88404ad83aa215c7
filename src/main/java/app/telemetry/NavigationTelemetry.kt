/*
 * Turns navigation-menu actions into analytics events, each tagged with the Android platform.
 * Callers pass a NavigationItem, which trackNavigationItemSelected maps to its analytics menu-item
 * value before sending. The session methods send fixed menu events, and no state is kept between
 * calls.
 */
package app.telemetry

import analytics.AvoEvents
import javax.inject.Inject

/**
 * Used to send telemetry related to navigation / menu items
 */
class NavigationTelemetry @Inject constructor() {
    fun trackSessionStarted() {
        AvoEvents.trackNavigationMenuClosed(AvoEvents.Platform.ANDROID)
    }

    fun trackSessionEnded() {
        AvoEvents.trackNavigationMenuOpened(AvoEvents.Platform.ANDROID)
    }

    fun trackNavigationItemSelected(navigationItem: NavigationItem) {

        // The when needs no else branch because NavigationItem is sealed, so adding an object
        // without a mapping here stops compilation.
        val avoNavigationItem = when (navigationItem) {
            NavigationItem.Unclassified -> AvoEvents.NavigationMenuItem.UNCLASSIFIED
            NavigationItem.AllDrives -> AvoEvents.NavigationMenuItem.ALL_DRIVES
            NavigationItem.AllMonths -> AvoEvents.NavigationMenuItem.MONTHLY_SUMMARIES
            NavigationItem.TorroRio -> AvoEvents.NavigationMenuItem.DRIVE_DETECTION
            NavigationItem.AccountSettings -> AvoEvents.NavigationMenuItem.ACCOUNT_SETTINGS
            NavigationItem.Help -> AvoEvents.NavigationMenuItem.HELP
        }

        AvoEvents.trackNavigationMenuItemSelected(AvoEvents.Platform.ANDROID, avoNavigationItem)
    }

    sealed interface NavigationItem{
        data object Unclassified: NavigationItem
        data object AllDrives: NavigationItem
        data object AllMonths: NavigationItem
        data object TorroRio: NavigationItem
        data object AccountSettings: NavigationItem
        data object Help: NavigationItem
    }
}
