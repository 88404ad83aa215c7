/*
 * Tracks WorkSpecs that require device idle and treats a false tracker value as met.
 */
package work.constraints

import model.WorkSpec
import trackers.FlagTracker

class InvertedFlagController(
  tracker: FlagTracker
) : ConstraintController<Boolean>(tracker) {

  override fun hasConstraint(workSpec: WorkSpec) = workSpec.constraints.requiresDeviceIdle()

  override fun isConstraintMet(value: Boolean): Boolean = !value
}
