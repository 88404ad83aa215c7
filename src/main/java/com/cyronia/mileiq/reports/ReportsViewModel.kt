/*
 * Provides a navigation stream with a single consumer. init queues the initial destination, and
 * navigate queues later ones with trySend, which never suspends. Because the channel is conflated,
 * if several destinations are sent before the collector reads them, only the newest is delivered.
 */
package com.cyronia.mileiq.reports

import androidx.lifecycle.ViewModel
import com.cyronia.mileiq.service.api.types.MonthStats
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

class ReportsViewModel : ViewModel() {

    sealed class ReportsDestination {
        object InitialDestination : ReportsDestination()
        class MonthDetailsDestination(val monthStats: MonthStats) : ReportsDestination()
        class BackPressedDestination(private val timestampMillis: Long) : ReportsDestination()
    }

    /**
     * Single channel buffers only the last event
     * */
    private val events: Channel<ReportsDestination> = Channel(Channel.CONFLATED)

    /**
     * receiveAsFlow hands each value to one collector only and does not replay it to later
     * collectors.
     */
    val destinations: Flow<ReportsDestination> = events.receiveAsFlow()

    init {
        // Sent before any collector exists; the value waits in the channel until the activity
        // starts collecting.
        events.trySend(ReportsDestination.InitialDestination)
    }

    fun navigate(destination: ReportsDestination) {
        events.trySend(destination)
    }
}
