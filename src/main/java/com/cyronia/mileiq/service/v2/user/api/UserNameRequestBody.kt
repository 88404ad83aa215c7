/*
 * Request body carrying a user's first name, last name and objectId, serialized by Moshi.
 */
package com.cyronia.mileiq.service.v2.user.api

import com.squareup.moshi.JsonClass
import app.requestrecord.RequestBody2

@JsonClass(generateAdapter = true)
class UserNameRequestBody(val firstName: String,
                          val lastName: String,
                          val objectId: String ) : RequestBody2
