package work.constraints

import model.WorkSpec
import trackers.ConstraintTracker

/**
 * Tracks WorkSpecs that require charging; a false Boolean from the tracker counts as the
 * constraint being met.
 */
class InvertedGetterController(tracker: ConstraintTracker<Boolean>) : ConstraintController<Boolean>(tracker) {
    override fun hasConstraint(workSpec: WorkSpec): Boolean = workSpec.constraints.requiresCharging()

    override fun isConstraintMet(value: Boolean): Boolean = !value
}
