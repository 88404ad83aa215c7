/*
 * Produces ViewModel creation extras, using the supplied producer if present, otherwise the host
 * activity's defaults.
 */
package com.cyronia.mileiq.drivelist.unclassified

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class ActivityCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras {
    /**
     * The fallback needs the fragment to be attached, because requireActivity throws otherwise.
     */
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
}
