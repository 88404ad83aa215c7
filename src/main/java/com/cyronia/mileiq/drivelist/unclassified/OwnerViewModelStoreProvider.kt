/*
 * Returns the ViewModelStore of the lazily resolved owner, which forces that Lazy the first time
 * it runs.
 */
package com.cyronia.mileiq.drivelist.unclassified

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStoreProvider(private val owner: Lazy<ViewModelStoreOwner>) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
        owner.value.viewModelStore
}
