/*
 * Retrofit suspend call, so it runs in a coroutine; because it returns Response<Unit>, a non-2xx
 * status comes back as a value to check rather than being thrown.
 */
package api

import com.cyronia.mileiq.service.v2.transitdata.api.TransitDataRequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The location service, where recorded trips are posted as transit data.
 */
interface LocationApi {
    @POST("1/classes/TransitData")
    suspend fun postTransitData(
        @Header("X-MileIQ-Session-Token") sessionToken: String,
        @Body body: TransitDataRequestBody
    ): Response<Unit>
}
