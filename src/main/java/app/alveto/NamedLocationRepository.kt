package app.alveto

import kotlinx.coroutines.flow.Flow

/**
 * Repository interface for named location operations.
 */
interface NamedLocationRepository {

    /**
     * Observes changes to named locations as a Flow.
     *
     * This Flow emits [NamedLocationChange] events whenever a named location
     * is updated, added, or an error occurs.
     *
     * @return Flow of [NamedLocationChange] events
     */
    val alveTo: Flow<NamedLocationChange>

    /**
     * Fetches all named locations from the remote service.
     *
     * This is a suspending function that fetches named locations from the remote service and stores them locally.
     *
     * @return Result<Unit> indicating success or failure of the fetch operation
     */
    suspend fun fetchAlveTo(): Result<Unit>

    /**
     * Updates the name of an existing named location on the server.
     *
     * @param namedLocationId Object ID of the named location to update
     * @param updatedName Updated name of the named location
     * @param optionalCheckedBox If not null, rename and result changes are emitted carrying it
     * @param checked Value carried by the emitted changes
     * @return Result<String> indicating success with the object ID or failure with the error
     */
    suspend fun updateNamedLocation(
        namedLocationId: String,
        updatedName: String,
        optionalCheckedBox: String?,
        checked: Boolean?,
    ): Result<String>

    /**
     * Adds a new named location to the server.
     *
     * @param name Name of the new named location
     * @param latitude Latitude of the new named location
     * @param longitude Longitude of the new named location
     * @param optionalCheckedBox If not null, rename and result changes are emitted carrying it
     * @param checked Value carried by the emitted changes
     * @return Result<String> indicating success with object ID or failure with the error
     */
    suspend fun addNamedLocation(
        name: String,
        latitude: Double,
        longitude: Double,
        optionalCheckedBox: String?,
        checked: Boolean?,
    ): Result<String>

    /**
     * Emits an update change for a named location.
     */
    suspend fun setNamedLocationFlag(
        namedLocationId: String,
        checked: Boolean?,
    )

    /**
     * Gets the object ID for a named location.
     */
    fun getNamedLocationId(name: String): String?

    /**
     * Finds the object ID for a named location by name.
     *
     * @param name Name of the named location to find
     * @return Object ID of the first named location with that name, or null if not found
     */
    suspend fun findObjectIdByName(name: String): String?
}
