/*
 * Mirrors nested JSON: data, then createStripeCustomerPortalSession, which holds url and
 * __typename, so callers read data.session.url.
 */
package com.cyronia.mileiq.service.api.types

import com.google.gson.annotations.SerializedName

data class StripeCustomerPortalSession(
    val data: StripeSessionObject
) {

    data class StripeSessionObject(
        @SerializedName("createStripeCustomerPortalSession")
        val session: StripeSession
    ) {

        data class StripeSession(
            val url: String,
            val __typename: String
        )
    }
}
