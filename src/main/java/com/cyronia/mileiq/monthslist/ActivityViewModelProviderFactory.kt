/*
 * Supplies the hosting activity's default ViewModel factory on demand, so a fragment can create
 * activity-scoped ViewModels.
 */
package com.cyronia.mileiq.monthslist

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelProviderFactory(private val fragment: Fragment) :
  () -> ViewModelProvider.Factory {
  override fun invoke(): ViewModelProvider.Factory {
    return fragment.requireActivity().defaultViewModelProviderFactory
  }
}
