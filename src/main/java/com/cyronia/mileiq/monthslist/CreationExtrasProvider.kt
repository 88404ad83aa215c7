/*
 * Supplies ViewModel creation extras from the given lambda when it yields a value, and otherwise
 * falls back to the hosting activity's defaults.
 */
package com.cyronia.mileiq.monthslist

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
  private val extras: (() -> CreationExtras?)?,
  private val fragment: Fragment
) : () -> CreationExtras {
  override fun invoke() = extras?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
