/*
 * Contract for looking up, observing and adding purposes within a category; a lookup gives null
 * when nothing matches.
 */
package purpose

import kotlinx.coroutines.flow.Flow
import purpose2.Purpose
import purpose2.PurposeCategory

interface PurposesRepository {
    fun getPurpose(id: String, category: PurposeCategory): Purpose?

    fun addPurpose(purposeName: String, categoryKey: String)

    fun observePurposes(category: PurposeCategory): Flow<List<Purpose>>
}
