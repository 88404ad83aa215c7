/*
 * Holds three non-null strings, osNameVersion, carrierName and countryCode, serialized under the
 * same key names.
 */
package com.cyronia.mileiq.service.v2.transitdata.api

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TDMetadata(
    val osNameVersion: String,
    val carrierName: String,
    val countryCode: String
)
