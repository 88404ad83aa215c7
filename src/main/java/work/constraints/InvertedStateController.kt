package work.constraints

import model.WorkSpec
import trackers.ConstraintTracker

/**
 * Tracks WorkSpecs that require battery not low; a false tracker value counts as met.
 */
class InvertedStateController(tracker: ConstraintTracker<Boolean>) :
  ConstraintController<Boolean>(tracker) {

  override fun hasConstraint(workSpec: WorkSpec) = workSpec.constraints.requiresBatteryNotLow()

  override fun isConstraintMet(value: Boolean): Boolean = !value
}
