/*
 * Plain value holder for one address prediction: place id, full address text and name.
 */
package com.cyronia.mileiq.service.api.types

data class PredictionAddress(
    val placeId : String,
    val fullAddress : String,
    val name : String
)
