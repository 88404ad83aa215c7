/*
 * Turns view-model UI events into dialogs on the child fragment manager: report dialogs, a loading
 * info dialog, its result, and the frequent-drive classification dialog. Loading and Result both
 * use the "InfoDialog" tag, so a result can find and dismiss the loading dialog before showing
 * itself. Events of any other type are ignored.
 */
package com.cyronia.mileiq.drivelist.unclassified

import androidx.fragment.app.commit
import app.drivelist.frequentdrives.FrequentDrivesClassificationDialog
import com.cyronia.mileiq.dialogs.v2.InfoDialog

suspend fun DriveListFragment.subscribeForReportDialogsNavigationEvents() {
    viewModel.getEvents().collect { reportEvent ->
        when (reportEvent) {
            is UnclassifiedDrivesViewModel.UiEvent.Report -> showReportDialog(reportEvent)
            is UnclassifiedDrivesViewModel.UiEvent.Loading -> childFragmentManager.commit {
                add(
                    InfoDialog.newInstance(
                        InfoDialog.State.StateLoading(
                            getString(reportEvent.titleResId),
                            getString(reportEvent.messageResId)
                        )
                    ),
                    "InfoDialog"
                )
            }
            is UnclassifiedDrivesViewModel.UiEvent.Result -> {
                (childFragmentManager.findFragmentByTag("InfoDialog") as? InfoDialog)?.dismiss()
                // Runs after the dismiss; when no InfoDialog is found, the safe cast yields null
                // and only the result dialog is added.
                childFragmentManager.commit {
                    add(
                        InfoDialog.newInstance(
                            InfoDialog.State.StateResult(
                                reportEvent.iconResId,
                                reportEvent.title,
                                reportEvent.message
                            )
                        ),
                        "InfoDialog"
                    )
                }
            }
            is UnclassifiedDrivesViewModel.UiEvent.FrequentDrive ->
                FrequentDrivesClassificationDialog.newInstance(requireContext(), reportEvent.drive, reportEvent.classification)
                    .show(childFragmentManager, "FrequentDrivesClassificationDialog")
            else -> {}
        }
    }
}
