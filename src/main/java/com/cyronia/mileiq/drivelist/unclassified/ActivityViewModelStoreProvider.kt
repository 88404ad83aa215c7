/*
 * Resolves the host activity's ViewModelStore on every call, so ViewModels stored through it live
 * as long as the activity.
 */
package com.cyronia.mileiq.drivelist.unclassified

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
        fragment.requireActivity().viewModelStore
}
