/*
 * Pairs a coroutine scope with a dispatcher, passed together as one value.
 */
package com.cyronia.mileiq.torrorio.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineDispatcher as i0_2

data class CoroutineInformation(
    val coroutineScope: CoroutineScope,
    val dispatcher: i0_2
)
