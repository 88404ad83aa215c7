/*
 * Suspending store for RequestRecord; getRequest yields null when nothing matches.
 */
package app.requestrecord

interface RequestDao {
    suspend fun insert(request: RequestRecord)
    suspend fun getRequest(requestId: String): RequestRecord?
    suspend fun delete(request: RequestRecord)
}
