package app.requestrecord

/**
 * Suspending store of request records keyed by requestId; fetch gives null when absent.
 */
interface RequestDao {
    suspend fun submitRequest(request: RequestRecord)
    suspend fun fetchRequest(requestId: String): RequestRecord?
    suspend fun retryRequest(request: RequestRecord)
}
