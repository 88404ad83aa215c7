/*
 * Exposes load states as a StateFlow plus a suspending refresh.
 */
package paging

import kotlinx.coroutines.flow.StateFlow

interface PageController<Key, Value> : PageRefresher<Key, Value> {
    val state: StateFlow<LoadStates>
    suspend fun refresh(): PageSource.Result
}
