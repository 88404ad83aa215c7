/*
 * Screen entry identified by PhysicalActivityPermissionFragment's canonical class name.
 */
package permissions

import app.permission.PhysicalActivityPermissionFragment

data object PhysicalActivityScreen : ScreenType(PhysicalActivityPermissionFragment::class.java.canonicalName ?: "")
