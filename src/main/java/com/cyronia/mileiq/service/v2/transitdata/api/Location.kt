/*
 * Holds a latitude and longitude pair, serialized with an extra "__type" field that defaults to
 * "GeoPoint".
 */
package com.cyronia.mileiq.service.v2.transitdata.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Location(
    val latitude: Double,
    val longitude: Double,
    @Json(name = "__type")
    val jsonType: String = "GeoPoint"
)
