/*
 * Keeps the warning-card section of the fragment's list in step with the view model's
 * warningCardTypes flow. A non-empty list is shown at position 0 of the concat adapter, and an
 * empty list removes that section.
 */
package com.cyronia.mileiq.drivelist.unclassified

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import datefilter.Limit

class ObteLixLauncher(private val fragment: DriveListFragment) {
    suspend operator fun CoroutineScope.invoke() {
        fragment.viewModel.warningCardTypes.collect { warningCardTypes ->
            if (!fragment.viewModel.isPermissionFlowEnabled()) {
                // Skips only this emission, and collection goes on.
                return@collect
            }
            if (warningCardTypes.isNotEmpty()) {
                fragment.obteLixAdapter.submitList(warningCardTypes)
                // Passes null when no card is a Limit.
                fragment.highlightWarningCard(warningCardTypes.firstOrNull { it is Limit })
                fragment.concatAdapter.addAdapter(0, fragment.obteLixAdapter)
            } else {
                fragment.concatAdapter.removeAdapter(fragment.obteLixAdapter)
            }
        }
    }
}
