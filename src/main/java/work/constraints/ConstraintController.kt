package work.constraints

import model.WorkSpec
import trackers.ConstraintTracker
import state.ConstraintObserver

/**
 * Base class for Constraint Controllers.
 *
 * A Constraint Controller tracks changes in system states, and notifies its listener of changes.
 *
 * @param T The internal type of constraint State.
 */
abstract class ConstraintController<T>(private val tracker: ConstraintTracker<T>) :
  ConstraintObserver<T> {
  private var listener: ConstraintListener? = null
  /**
   * Null until the tracker first reports. Both notifyListener and
   * isWorkSpecConstrained treat it as unmet.
   */
  private var currentValue: T? = null

  private val matchingWorkSpecs: MutableList<WorkSpec> = mutableListOf()
  /**
   * Holds the ids of matchingWorkSpecs so that membership checks are simple string lookups.
   */
  private val matchingIds: MutableList<String> = mutableListOf()

  /**
   * Listener interface to receive notifications about changes in the state of a constraint and
   * whether WorkSpecs meet constraints.
   */
  interface ConstraintListener {
    /**
     * Called when [ConstraintController] passes all WorkSpecs that match this constraint.
     *
     * @param workSpecs The list of WorkSpecs that are meeting this constraint
     */
    fun onConstraintMet(workSpecs: List<WorkSpec>)

    /**
     * Called when [ConstraintController] passes all WorkSpecs that *don't*
     * meet this constraint.
     *
     * @param workSpecs The list of WorkSpecs that *aren't* meeting this constraint
     */
    fun onConstraintNotMet(workSpecs: List<WorkSpec>)
  }

  private fun notifyListener(listener: ConstraintListener?, value: T?) {
    // Nothing is sent while no WorkSpec matches or no listener is set.
    if (matchingWorkSpecs.isEmpty() || listener == null)
      return

    // A null value, as before the tracker's first report, is passed on as not met.
    if (value != null && isConstraintMet(value))
      listener.onConstraintMet(matchingWorkSpecs)
    else
      listener.onConstraintNotMet(matchingWorkSpecs)
  }

  override fun onConstraintChanged(newValue: T?) {
    currentValue = newValue
    notifyListener(listener, newValue)
  }

  /**
   * Determines if the WorkSpec's constraints are met.
   *
   * @param workSpecId The WorkSpec Ids that have constraints.
   */
  fun isWorkSpecConstrained(workSpecId: String) = currentValue?.let { value ->
    isConstraintMet(value) && workSpecId in matchingIds
  } ?: false

  /**
   * Replaces the matching [WorkSpec]s with a new set.
   *
   * @param workSpecs New [WorkSpec]s
   */
  fun replaceWorkSpecs(workSpecs: Iterable<WorkSpec>) {
    // Both lists are cleared first so that they are rebuilt together from the same input.
    matchingWorkSpecs.clear()
    matchingIds.clear()

    workSpecs.filterTo(matchingWorkSpecs) {
      hasConstraint(it)
    }

    matchingWorkSpecs.forEach {
      matchingIds.add(it.id)
    }

    // This controller stays registered with the tracker only while at least one WorkSpec matches.
    if (matchingWorkSpecs.isEmpty())
      tracker.removeListener(this)
    else
      tracker.addListener(this)

    // The new set is reported at once against the last known value.
    notifyListener(listener, currentValue)
  }

  /**
   * Clears all WorkSpecs tracked by this object and removes this [ConstraintController] from the
   * [ConstraintTracker].
   */
  fun reset() {
    // This only unregisters when something was tracked, so a repeated reset does nothing.
    if (matchingWorkSpecs.isNotEmpty()) {
      matchingWorkSpecs.clear()
      matchingIds.clear()
      tracker.removeListener(this)
    }
  }

  /**
   * Set the listener.
   *
   * @param listener To notify when constraints are met or not met.
   */
  fun setListener(listener: ConstraintListener?) {
    // Setting the same listener again sends no repeat notification.
    if (this.listener != listener) {
      this.listener = listener
      notifyListener(listener, currentValue)
    }
  }

  /**
   * @param workSpec The new [WorkSpec] to track for constraints.
   * @return True if this controller should manage the [WorkSpec]'s constraints.
   */
  abstract fun hasConstraint(workSpec: WorkSpec): Boolean

  /**
   * @param value The current value.
   * @return True if this value passes the constraint.
   */
  abstract fun isConstraintMet(value: T): Boolean
}
