/*
 * Produces creation extras for a lazily resolved owner. It tries the supplied producer first, then
 * the owner's default extras, and finally CreationExtras.Empty.
 */
package com.cyronia.mileiq.drivelist.unclassified

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class OwnerCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    /**
     * The elvis chain resolves the lazy owner only when no producer was given, because the
     * producer's result is never null.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: owner.value.run {
            if (this is HasDefaultViewModelProviderFactory) {
                this.defaultViewModelCreationExtras
            } else {
                null
            }
        } ?: CreationExtras.Empty
}
