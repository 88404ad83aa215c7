/*
 * Signs the whole address with UrlSigner.signUrl, then parses the signed string into a Uri.
 */
package com.cyronia.mileiq.maps

import android.net.Uri

/**
 * Static map addresses as loadable Uris, signed for the map server.
 */
object MapUrlHelper {
    @JvmStatic
    fun toUri(url: String): Uri = Uri.parse(UrlSigner.signUrl(url))
}
