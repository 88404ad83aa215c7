/*
 * Keeps the current personal and business purpose lists in two state flows behind a lazily created
 * shared instance. updatePurposes replaces both lists with new copies, collectors of the two flows
 * receive the new lists, and findById and toPurposes read the latest values at call time.
 */
package purposes

import com.cyronia.mileiq.service.api.types.PurposeResponse
import com.cyronia.mileiq.service.api.types.Purposes
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

class PurposeStore {

    private val personalPurposes: MutableStateFlow<List<PurposeResponse>> = MutableStateFlow(emptyList())
    private val businessPurposes: MutableStateFlow<List<PurposeResponse>> = MutableStateFlow(emptyList())

    /**
     * Personal purposes are searched before business ones, so a duplicate id resolves to the
     * personal entry. Returns null when no purpose has the id.
     */
    fun findById(id: String): PurposeResponse? {
        val combined = mutableListOf<PurposeResponse>()
        combined.addAll(personalPurposes.value)
        combined.addAll(businessPurposes.value)
        return combined.firstOrNull { it.id == id }
    }

    fun toPurposes(): Purposes {
        return Purposes.create().apply {
            business.addAll(businessPurposes.value)
            personal.addAll(personalPurposes.value)
        }
    }

    /**
     * Personal is set before business, so a collector combining both flows can briefly see the new
     * personal list beside the old business list. Because the lists are copied, later changes to
     * the lists of the given Purposes do not reach the store.
     */
    fun updatePurposes(purposes: Purposes) {
        personalPurposes.update {
            mutableListOf<PurposeResponse>().also { it.addAll(purposes.personal) }
        }
        businessPurposes.update {
            mutableListOf<PurposeResponse>().also { it.addAll(purposes.business) }
        }
    }

    fun getPersonalPurposesFlow(): Flow<List<PurposeResponse>> {
        return personalPurposes
    }

    fun getBusinessPurposesFlow(): Flow<List<PurposeResponse>> {
        return businessPurposes
    }

    companion object {
        val instance: PurposeStore by lazy { PurposeStore() }
    }

}
