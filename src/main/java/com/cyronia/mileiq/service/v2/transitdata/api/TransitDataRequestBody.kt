/*
 * Describes the JSON body of a transit data request. Moshi maps each constructor parameter to a
 * key, and the parameters marked with @Json are renamed, for example departureLocation becomes
 * "departureLoc".
 */
package com.cyronia.mileiq.service.v2.transitdata.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.requestrecord.RequestBody2

@JsonClass(generateAdapter = true)
class TransitDataRequestBody(
    val user: User,
    val deviceId: String,
    val appVersion: String,
    val departureTimestamp: Timestamp,
    @param:Json(name = "departureLoc") val departureLocation: Location,
    val requestToken: String,
    val timeZoneDiffInHours: Int,
    val settingsOverrides: Settings?,
    @param:Json(name = "mmtimestamps") val timestamps: List<Double>,
    @param:Json(name = "mmALMobileState") val mobileStates: List<Int>,
    @param:Json(name = "mmALMotionState") val motionStates: List<Int>,
    @param:Json(name = "mmCoordinates") val coordinates: List<Location>,
    @param:Json(name = "mmAccuracies") val accuracies: List<Float>,
    val macAddresses: List<String>,
    @param:Json(name = "arrivalLoc") val arrivalLocation: Location,
    val timestamp: Timestamp,
    @param:Json(name = "batInfo") val batteryInfo: List<Float>,
    val powerStateEvents: List<PowerStateEvent>,
    val metadata: TDMetadata,
    val isProcessed: Int = 0,
    val app: String = "miq",
    val syncCounter: Int = 1
) : RequestBody2
