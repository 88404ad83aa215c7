/*
 * Holds a string iso value, serialized with an extra "__type" field that defaults to "Date".
 */
package com.cyronia.mileiq.service.v2.transitdata.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Timestamp(
    val iso: String,
    @Json(name = "__type")
    val jsonType: String = "Date"
)
