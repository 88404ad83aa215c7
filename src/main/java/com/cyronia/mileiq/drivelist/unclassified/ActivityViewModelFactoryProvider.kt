/*
 * Returns the host activity's default ViewModel factory each time it is invoked, so
 * activity-scoped ViewModels are built with it.
 */
package com.cyronia.mileiq.drivelist.unclassified

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory =
        fragment.requireActivity().defaultViewModelProviderFactory
}
