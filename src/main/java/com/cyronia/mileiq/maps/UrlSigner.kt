package com.cyronia.mileiq.maps

import android.util.Base64
import java.net.URL
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Stateless: each call builds its own Mac, so calls share no mutable state.
 */
object UrlSigner {
    /**
     * Convert a url into a signed one for this static map!
     *
     * @param urlString The static map url to sign.
     * @return A signed version of this url for the google server.
     */
    @JvmStatic
    fun signUrl(urlString: String): String {
        // The signing secret is stored in URL-safe Base64
        val encodedSecretKey: String = "YOUR_URL_SIGNING_SECRET".replace('-', '+').replace('_', '/')

        val decodedKey = Base64.decode(encodedSecretKey, Base64.DEFAULT)

        // Get an URL object for signing process
        val url = URL(urlString)

        // Get url path and query string
        val urlPath = url.path + "?" + url.query

        // Get HMAC SHA1 algorithm
        val mac = Mac.getInstance("HmacSHA1")

        // Init algorithm with the private key
        mac.init(SecretKeySpec(decodedKey, "HmacSHA1"))

        // Compute signature
        val digest = mac.doFinal(urlPath.toByteArray())

        // Base 64 encode the signature
        var signature = Base64.encodeToString(digest, Base64.NO_WRAP)

        // Replace '+' characters by '-' characters
        signature = signature.replace('+', '-')

        // Replace '/' characters by '_' characters
        signature = signature.replace('/', '_')

        // Build the signed url
        return """${url.protocol}://${url.authority}$urlPath&signature=$signature"""
    }
}
