/*
 * Declares a prefixed logging tag and internal success and failure checks on a settable
 * worker-result future, each forwarding to a private helper.
 */
package belbetor

import androidx.work.Logger
import androidx.work.impl.utils.futures.SettableFuture as c_2
import androidx.work.ListenableWorker as n_2

val tag: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")

internal fun c_2<n_2.a_2>.isSuccess(): Boolean = matchesSuccess()

internal fun c_2<n_2.a_2>.isFailure(): Boolean = matchesFailure()

private fun c_2<n_2.a_2>.matchesSuccess(): Boolean {
    return p(n_2.a_2.a())
}

private fun c_2<n_2.a_2>.matchesFailure(): Boolean {
    return p(n_2.a_2.b())
}
