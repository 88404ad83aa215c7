/*
 * Keeps the user's work hours in a state flow that starts at null and is updated by
 * refreshWorkHours. refreshWorkHours wraps the callback-based API client in a suspend call.
 * Collectors see a new value only when a fetch returns results; a failed fetch, or one with null
 * results, leaves the held value unchanged.
 */
package workhours

import android.content.Context
import app.analytics2.ApiClient2
import com.cyronia.mileiq.service.api.types.MultipleWorkHours
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import logging.Logger2
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The user's work hours as the server keeps them: null until the first refresh brings them.
 */
class WorkHoursRepository @Inject constructor(private val context: Context) {

    private val workHours = MutableStateFlow<MultipleWorkHours?>(null)

    /**
     * The read-only view means only this class can change the value.
     */
    fun workHoursFlow(): Flow<MultipleWorkHours?> = workHours.asStateFlow()

    /** Fetches the work hours; a failed fetch keeps the ones already held. */
    suspend fun refreshWorkHours() {
        val fetched = suspendCoroutine<MultipleWorkHours?> { cont ->
            ApiClient2.getInstance().fetchMultipleWorkHours(context).continueWith { task ->
                if (task.isFaulted) {
                    Logger2.logError(task.error, "WorkHoursRepository: work hours fetch failed")
                    cont.resume(null)
                } else {
                    cont.resume(task.result?.results)
                }
            }
        }
        if (fetched != null) {
            workHours.value = fetched
        }
    }
}
