package purpose

import kotlinx.coroutines.flow.Flow
import purposeoption.PurposeCategory
import purposeoption.PurposeOption

/**
 * Category keys passed to addPurpose are "business" or anything else, which is treated as
 * personal.
 */
interface PurposesRepository {
    fun getPurpose(id: String, category: PurposeCategory): PurposeOption?

    fun addPurpose(purposeName: String, categoryKey: String)

    fun observePurposes(category: PurposeCategory): Flow<List<PurposeOption>>
}
