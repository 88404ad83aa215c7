/*
 * Holds one immutable LoadState each for refresh, prepend and append; getLoadState reads one slot
 * and withLoadState returns a copy with one slot replaced.
 */
package paging

import androidx.paging.LoadType

data class LoadStates(
    val refresh: LoadState,
    val prepend: LoadState,
    val append: LoadState
) {
    fun getLoadState(loadType: LoadType) : LoadState  {
        return when(loadType) {
            LoadType.APPEND -> append
            LoadType.PREPEND -> prepend
            LoadType.REFRESH -> refresh
        }
    }

    fun withLoadState(loadType: LoadType, newState: LoadState) : LoadStates {
        return when(loadType) {
            LoadType.APPEND -> copy(append = newState)
            LoadType.PREPEND -> copy(prepend = newState)
            LoadType.REFRESH -> copy(refresh = newState)
        }
    }

    companion object {
        /**
         * All three slots start as NotLoading with the end of pagination not reached.
         */
        val empty = LoadStates(LoadState.NotLoading.notLoadingIncomplete, LoadState.NotLoading.notLoadingIncomplete, LoadState.NotLoading.notLoadingIncomplete)
    }
}
