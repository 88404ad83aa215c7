package com.cyronia.mileiq.drivelist.unclassified

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import datefilter.HighlightedWarningCard

class ObteLixLauncher(private val fragment: DriveListFragment) {
    suspend operator fun CoroutineScope.invoke() {
        fragment.viewModel.warningCardTypes.collect { warningCardTypes ->
            if (!fragment.viewModel.isPermissionFlowEnabled) {
                return@collect
            }
            if (warningCardTypes.isNotEmpty()) {
                fragment.obteLixAdapter.submitList(warningCardTypes)
                fragment.highlightWarningCard(warningCardTypes.firstOrNull { it is HighlightedWarningCard })
                // Inserted at index 0 so the warning cards sit above the other adapters in the
                // list.
                fragment.layoutManager?.addAdapter(0, fragment.obteLixAdapter)
            } else {
                // An empty list detaches the card adapter instead of showing an empty section.
                fragment.layoutManager?.removeAdapter(fragment.obteLixAdapter)
            }
        }
    }
}
