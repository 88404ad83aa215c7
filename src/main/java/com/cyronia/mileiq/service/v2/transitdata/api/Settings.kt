package com.cyronia.mileiq.service.v2.transitdata.api

import com.squareup.moshi.JsonClass

/**
 * Detection settings that may accompany transit data.
 */
@JsonClass(generateAdapter = true)
class Settings(
    val activityTransitionTrackingMode: Int,
    val departureValidationDeadlineInSecondsBluetooth: Int,
    val dwellTimeBaselineThreshold: Int,
    val minimumDepartureDistanceBluetooth: Int
)
