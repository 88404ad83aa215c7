/*
 * Holds one default Gson instance, built once, and hands it out through a static getter that Java
 * can call.
 */
package com.cyronia.mileiq.torrorio.util

import com.google.gson.Gson

/**
 * The one Gson drive detection reads and writes its events, commands and state with.
 */
object GsonProvider {
    private val gson = Gson()

    @JvmStatic
    fun getGson(): Gson = gson
}
