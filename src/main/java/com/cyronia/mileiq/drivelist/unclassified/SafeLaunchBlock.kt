package com.cyronia.mileiq.drivelist.unclassified

import kotlinx.coroutines.CoroutineScope

class SafeLaunchBlock(
    private val block: suspend () -> Unit,
    private val fragment: DriveListFragment
) {
    /**
     * The caller must already hold fragment.mutex, since this only releases it.
     */
    suspend operator fun CoroutineScope.invoke() {
        try {
            block()
        } finally {
            // Always release the mutex, even if the block throws
            fragment.mutex.unlock()
        }
    }
}
