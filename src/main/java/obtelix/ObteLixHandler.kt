/*
 * Contract for producing the warning-card list and feeding it score, auto-resume and permission
 * updates.
 */
package obtelix

import datefilter.WarningCard
import kotlinx.coroutines.flow.Flow

interface ObteLixHandler {

    fun refresh()

    fun updateAutoResumeDetection()

    fun observeObteLix(): Flow<List<WarningCard>>

    fun updateDrivingWarning(score: Int, month: Int, year: Int)
}
