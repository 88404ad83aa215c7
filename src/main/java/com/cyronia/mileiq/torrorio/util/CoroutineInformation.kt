package com.cyronia.mileiq.torrorio.util

import jk.CoroutineScope
import jk.i0_2

/**
 * Pairs a coroutine scope with the dispatcher to run its work on.
 */
data class CoroutineInformation(
    val coroutineScope: CoroutineScope,
    val dispatcher: i0_2
)
