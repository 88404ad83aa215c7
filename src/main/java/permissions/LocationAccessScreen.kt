/*
 * Screen entry identified by LocationAccessPermissionsFragment's canonical class name.
 */
package permissions

import ed.LocationAccessPermissionsFragment

data object LocationAccessScreen: ScreenType(LocationAccessPermissionsFragment::class.java.canonicalName ?: "")
