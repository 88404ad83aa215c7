/*
 * Wraps an owner-producing lambda as a class and calls it again on every invocation.
 */
package com.cyronia.mileiq.drivelist.unclassified

import androidx.lifecycle.ViewModelStoreOwner

class StoreOwnerProvider(private val ownerProducer: () -> ViewModelStoreOwner) :
    () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner =
        ownerProducer()
}
