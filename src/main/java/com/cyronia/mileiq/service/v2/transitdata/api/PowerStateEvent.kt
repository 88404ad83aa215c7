/*
 * Holds a Long timestamp, a Float batteryLevel and an Int powerState, serialized under those same
 * key names.
 */
package com.cyronia.mileiq.service.v2.transitdata.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PowerStateEvent(
    val timestamp: Long,
    val batteryLevel: Float,
    val powerState: Int
)
