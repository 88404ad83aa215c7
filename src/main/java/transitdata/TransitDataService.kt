/*
 * Posts a transit data request body to the location API along with the device ID. It reports the
 * resulting status code to RequestResultHandler and then returns it. The API is created lazily
 * from ServerConfig's location URL, with a trailing slash appended before it is used as the
 * Retrofit base URL.
 */
package transitdata

import app.requestrecord.RequestResultHandler
import app.requestrecord.RetrofitProvider
import com.cyronia.mileiq.service.v2.network.TransitDataOperation
import com.cyronia.mileiq.service.v2.transitdata.api.TransitDataRequestBody
import javax.inject.Inject
import javax.inject.Singleton
import java.io.IOException
import logging.Logger2
import api.LocationApi
import com.cyronia.mileiq.service.ServerConfig

@Singleton
class TransitDataService @Inject constructor(
  retrofitProvider: RetrofitProvider,
  private val requestTracker: RequestResultHandler,
) {

  /**
   * Built once per singleton, on first use, so every call reuses the same API instance.
   */
  private val locationApi by lazy {
    val configEndpoint = ServerConfig.getLocationUrl() + "/"
    val retrofit = retrofitProvider.getRetrofit(configEndpoint)
    retrofit.create(LocationApi::class.java)
  }

  suspend fun postTransitData(
    reqBody: TransitDataRequestBody,
    deviceId: String,
    requestID: String
  ): Int {
    Logger2.log("TransitDataService.postTransitData: requestID: $requestID")

    // An IOException becomes 503, so the tracker and the caller see a network failure as a
    // server-unavailable response. Other exceptions propagate and skip the tracker.
    val code = try {
      val response = locationApi.postTransitData(deviceId, reqBody)
      response.code()
    } catch (e: IOException) {
      // Fake an error code for the network failure
      503
    }

    requestTracker.onRequestResult(TransitDataOperation.PostTransitData, requestID, code)
    return code
  }
}
