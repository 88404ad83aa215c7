/*
 * Describes the unclassified drive list screen as paged drives, an optional error header and a
 * loading flag. The defaults describe the first state: no drives, no error and loading on.
 */
package app.drivelist

import androidx.paging.PagingData

class UnclassifiedDriveListState(
    val drives: PagingData<DriveItem>? = null,
    private val errorType: SectionHeader? = null,
    private val isLoading: Boolean = true
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UnclassifiedDriveListState) return false

        // PagingData does not override equals, so two states match on drives only when they share
        // one instance or both have none.
        return drives == other.drives && errorType == other.errorType && isLoading == other.isLoading
    }

    override fun hashCode(): Int {
        // Kotlin's hashCode on a nullable value gives 0 for null, so missing drives or a missing
        // error add 0.
        var result = drives.hashCode()
        result = 31 * result + errorType.hashCode()
        result = 31 * result + isLoading.hashCode()
        return result
    }

    override fun toString(): String {
        return "UnclassifiedDriveListState(drives=$drives, errorType=$errorType, isLoading=$isLoading)"
    }
}
