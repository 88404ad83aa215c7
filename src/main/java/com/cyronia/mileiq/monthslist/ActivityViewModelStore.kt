/*
 * Returns the hosting activity's ViewModelStore when invoked, so ViewModels are stored in the
 * activity's scope.
 */
package com.cyronia.mileiq.monthslist

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStore(private val fragment: Fragment) : () -> ViewModelStore {
  override fun invoke() = fragment.requireActivity().viewModelStore
}
