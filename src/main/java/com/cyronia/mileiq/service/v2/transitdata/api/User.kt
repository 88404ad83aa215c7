/*
 * Moshi-mapped pointer to a user object; className and __type default to "_User" and "Pointer".
 */
package com.cyronia.mileiq.service.v2.transitdata.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class User(
    val objectId: String,
    @Json( name = "className" ) val jsonClassName: String = "_User",
    @Json( name = "__type" ) val jsonType: String = "Pointer"
)
