/*
 * Turns a finished trip's TransitData into a TransitDataRequestBody and hands it to
 * RequestScheduler. handleArrivalEvent goes on only when userManager has both a user ID and an
 * access token. It then launches the work on a new scope over the injected dispatcher, so the
 * caller returns at once. scheduleTDRequest suspends for the first device ID, copies the
 * departure, waypoint, activity, Bluetooth, arrival and battery fields into API types, and
 * schedules the body under the trip ID.
 */
package transitdata

import android.content.Context
import com.cyronia.mileiq.service.v2.network.RequestScheduler
import com.cyronia.mileiq.service.v2.transitdata.api.Location
import com.cyronia.mileiq.service.v2.transitdata.api.PowerStateEvent
import com.cyronia.mileiq.service.v2.transitdata.api.TDMetadata
import com.cyronia.mileiq.service.v2.transitdata.api.Timestamp
import com.cyronia.mileiq.service.v2.transitdata.api.TransitDataRequestBody
import com.cyronia.mileiq.service.v2.transitdata.api.User
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.Logger2
import kotlinx.coroutines.flow.first
import transit.TransitData
import device.DeviceManager
import user.UserManager
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TransitDataManager @Inject constructor(
  private val userManager: UserManager,
  private val deviceManager: DeviceManager,
  private val requestScheduler: RequestScheduler,
  private val requestsDispatcher: CoroutineDispatcher
) {

  /**
   * If either the user ID or the token is null, nothing is scheduled and only the entry log
   * appears. The launched coroutine belongs to a fresh scope that no caller holds, so nothing
   * shown cancels it.
   */
  fun handleArrivalEvent(context: Context, transitData: TransitData, tripId: String) {
    Logger2.log("TransitDataManager.handleArrivalEvent: transit data received, requestID: $tripId")

    val userID = userManager.userId
    val userToken = userManager.accessToken

    if (userID != null && userToken != null) {
      CoroutineScope(requestsDispatcher).launch {
        scheduleTDRequest(context, transitData, tripId, userID, userToken)
      }
    }
  }

  private suspend fun scheduleTDRequest(
    context: Context,
    transitData: TransitData,
    requestID: String,
    userID: String,
    userToken: String
  ) {
    // Suspends until the device ID flow emits once, then stops collecting. If the flow never
    // emits, the request is never scheduled.
    val deviceId = deviceManager.deviceIdFlow().first()

    val appVersion = deviceManager.appVersion()
    val osNameVersion = userManager.osNameVersion()

    val mUser = User(userID)

    val departureTimestampISO = transitData.departureEvent.isoTimeStamp
    val departureTimestamp = Timestamp(departureTimestampISO)
    val departureLatitude = transitData.departureEvent.latitude
    val departureLongitude = transitData.departureEvent.longitude
    val departureLocation = Location(departureLatitude, departureLongitude)
    val tripID = requestID
    // The sequence number comes from the time-zone difference in hours, and toInt drops any
    // fraction, so 5.5 gives 5.
    val sequenceNumber = transitData.timeZoneDiffInHours.toInt()
    // Activity timestamps come from the waypoint data, while activity types and confidences come
    // from the physical-activity data. The lists are passed on as they are, with no check that
    // their lengths agree.
    val physicalActivityTimestamps = transitData.waypointData.timestamps
    val physicalActivityTypes = transitData.physicalActivityData.activityTypes
    val physicalActivityConfidences = transitData.physicalActivityData.confidences
    val waypointCoordinates =
      transitData.waypointData.coordinates.map { Location(it.latitude, it.longitude) }
    val waypointAccuracies = transitData.waypointData.accuracies
    val bluetoothDeviceIDs = transitData.bluetoothData.deviceIds
    val arrivalLatitude = transitData.arrivalEvent.latitude
    val arrivalLongitude = transitData.arrivalEvent.longitude
    val arrivalLocation = Location(arrivalLatitude, arrivalLongitude)
    val arrivalTimestampISO = transitData.arrivalEvent.isoTimeStamp
    val arrivalTimestamp = Timestamp(arrivalTimestampISO)
    val batteryLevels =
      transitData.batteryData.levels.map { it.toFloat() }
    val powerStateEvents =
      transitData.batteryData.powerStateEvents.map {
        PowerStateEvent(it.timestamp, it.batteryLevel, it.powerState)
      }
    val tdMetadata = TDMetadata(
      osNameVersion, deviceManager.carrierName(),
      deviceManager.countryCode()
    )

    // Arguments are positional, so their order must match the TransitDataRequestBody constructor.
    // The eighth slot is passed as null.
    val trReq = TransitDataRequestBody(
      mUser,
      deviceId,
      appVersion,
      departureTimestamp,
      departureLocation,
      tripID,
      sequenceNumber,
      null,
      physicalActivityTimestamps,
      physicalActivityTypes,
      physicalActivityConfidences,
      waypointCoordinates,
      waypointAccuracies,
      bluetoothDeviceIDs,
      arrivalLocation,
      arrivalTimestamp,
      batteryLevels,
      powerStateEvents,
      tdMetadata
    )

    // The trip ID is used both inside the body and as the request ID handed to the scheduler.
    requestScheduler.schedule(context, userToken, trReq, requestID)
    Logger2.log("TransitDataManager.handleArrivalEvent: transit data upload scheduled, requestID: $requestID")
  }
}
