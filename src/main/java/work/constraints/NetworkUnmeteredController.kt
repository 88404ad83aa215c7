package work.constraints

import android.os.Build
import androidx.work.NetworkType
import model.WorkSpec
import trackers.ConstraintTracker
import state.NetworkState

/** A [ConstraintController] for WorkSpecs that require an unmetered network. */
class NetworkUnmeteredController(tracker: ConstraintTracker<NetworkState>) :
  ConstraintController<NetworkState>(tracker) {

  override fun hasConstraint(workSpec: WorkSpec): Boolean {
    return workSpec.constraints.requiredNetworkType().let {
      // UNMETERED always matches. TEMPORARILY_UNMETERED matches only on API 30 and above.
      it == NetworkType.UNMETERED || (Build.VERSION.SDK_INT >= 30 && it === NetworkType.TEMPORARILY_UNMETERED)
    }
  }

  /**
   * True when there is a connection and the connection is not metered.
   */
  override fun isConstraintMet(value: NetworkState) = value.isConnected && value.isNotMetered
}
