package com.cyronia.mileiq.maps

import android.net.Uri

/**
 * Turns a static map address into the Uri the image loader asks for.
 */
object MapUrlHelper {
    fun toUri(url: String): Uri = Uri.parse(url)
}
