/*
 * Connects the shared PurposeStore to Purpose models for the business and personal categories. The
 * observed flows drop hidden entries and map the rest to Purpose. addPurpose builds an entry with
 * the next free numbered id, puts it first in its category list, saves the whole set through
 * UserManager and then requests the remote user update.
 */
package purpose

import android.content.Context
import com.cyronia.mileiq.service.api.types.PurposeResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import purpose2.BusinessCategory
import purpose2.PersonalCategory
import purpose2.Purpose
import purpose2.PurposeCategory
import purpose2.toPurpose
import purposes.PurposeStore
import app.analytics2.UserManager
import javax.inject.Inject

class PurposesRepositoryImpl @Inject constructor(
    private val context: Context
) : PurposesRepository {

    /**
     * Reads go through this shared store, while additions are saved through UserManager.
     */
    private val purposeStore = PurposeStore.instance

    private fun observeBusinessPurposes(): Flow<List<Purpose>> =
        purposeStore.getBusinessPurposesFlow().map {
            it.filterNot { purpose -> purpose.isHidden() }
                .map { purpose ->
                    purpose.toPurpose(BusinessCategory)
                }
        }

    private fun observePersonalPurposes(): Flow<List<Purpose>> =
        purposeStore.getPersonalPurposesFlow().map {
            it.filterNot { purpose -> purpose.isHidden() }
                .map { purpose ->
                    purpose.toPurpose(PersonalCategory)
                }
        }

    // Builds "<categoryKey>_<n>" with n one above the highest number already used in that category.
    private fun nextPurposeId(categoryKey: String): String {
        val purposes = purposeStore.toPurposes()

        // Any key other than "business" reads the personal list. For example, ids business_3,
        // business_7 and business_x give 3, 7 and -1, so the fold keeps 7 and the result is
        // business_8. With no matching ids the fold stays at 0, which gives business_1.
        val nextNumber = when (categoryKey) {
            "business" -> purposes.business
            else -> purposes.personal
        }.mapNotNull {
            it.id?.let { id ->
                val prefix = "${categoryKey}_"
                if (id.startsWith(prefix)) {
                    val suffix = id.substring(id.indexOf('_') + 1)
                    // A non-numeric suffix becomes -1, which never beats the fold's starting 0.
                    suffix.toLongOrNull()
                        ?: -1L
                } else {
                    null
                }
            }
        }.fold(0L) { highest, number -> if (number > highest) number else highest } + 1

        return "${categoryKey}_$nextNumber"
    }

    private fun buildPurposeResponse(categoryKey: String, label: String) =
        PurposeResponse().apply {
            id = nextPurposeId(categoryKey)
            this.label = label
            sys = false
            hidden = false
        }

    override fun addPurpose(purposeName: String, categoryKey: String) {
        val purposes = purposeStore.toPurposes()

        when (categoryKey) {
            "business" -> {
                val purpose = buildPurposeResponse(categoryKey, purposeName)
                // Index 0 puts the new purpose at the head of its list.
                purposes.business.add(0, purpose)
            }
            else -> {
                val purpose = buildPurposeResponse(categoryKey, purposeName)
                purposes.personal.add(0, purpose)
            }
        }

        // The local set is saved before the remote update is requested.
        UserManager.getInstance().setPurposes(purposes)
        UserManager.getInstance().updateRemoteUser(context)
    }

    /**
     * The store is searched by id alone, and category only sets the category on the result.
     */
    override fun getPurpose(id: String, category: PurposeCategory): Purpose? =
        purposeStore.findById(id)?.let {
            it.toPurpose(category)
        }

    /**
     * flowOn runs the store flow and the filtering map on the IO dispatcher, while collectors stay
     * on their own context.
     */
    override fun observePurposes(category: PurposeCategory): Flow<List<Purpose>> {
        return when (category) {
            BusinessCategory -> observeBusinessPurposes()
            PersonalCategory -> observePersonalPurposes()
        }.flowOn(Dispatchers.IO)
    }
}
