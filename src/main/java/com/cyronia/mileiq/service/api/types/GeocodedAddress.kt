/*
 * Pairs an existing address with a geographic point, and every address getter simply forwards to
 * the wrapped object. It can therefore stand anywhere an address is expected while also carrying
 * geoPoint.
 */
package com.cyronia.mileiq.service.api.types

import com.cyronia.iqtypes.GeoPoint
import app.remote.RestApi

/**
 * Only geoPoint is exposed directly, while the wrapped address stays private.
 */
class GeocodedAddress(private val address: RestApi.AddressInfo, val geoPoint: GeoPoint) : RestApi.AddressInfo {
    override fun getStreet(): String {
        return address.street
    }

    override fun getCity(): String {
        return address.city
    }

    override fun getHood(): String {
        return address.hood
    }

    override fun getState(): String {
        return address.state
    }

    override fun getPostalCode(): String {
        return address.postalCode
    }

    override fun getCountry(): String {
        return address.country
    }
}
