/*
 * Callback that a host implements so a shown fragment can ask for a navigation bar refresh.
 */
package navigation

/**
 * A host screen whose navigation bar a fragment asks to be brought up to date once it shows.
 */
interface NavigationBarUpdateCallback {
    fun updateNavigationBar()
}
