/*
 * Shows a dialog that lets the user email a monthly preview or a team report for one month. The
 * month label and the already-sent flag come from the fragment arguments set by newInstance. The
 * unclassified-drives view model is scoped to the parent fragment, so the dialog acts on the
 * parent's instance. The selected month and year come from the activity-scoped drive list view
 * model. The view binding is created in onCreateView, filled in onViewCreated and cleared in
 * onDestroyView.
 */
package fenlenia

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import app.ui.binding.TextButtonRowBinding
import com.cyronia.mileiq.R
import com.cyronia.mileiq.drivelist.DriveListActivityViewModel
import com.cyronia.mileiq.drivelist.unclassified.UnclassifiedDrivesViewModel

class FenleNiaDialog : DialogFragment() {
  companion object Factory {
    /**
     * Values are stored in the arguments Bundle, so they survive the fragment being recreated. A
     * null monthDisplay is allowed and later becomes an empty string.
     */
    fun newInstance(monthDisplay: String?, wasPreviouslySentToTeam: Boolean): FenleNiaDialog {
      val args = Bundle().apply {
        putString("monthDisplay", monthDisplay)
        putBoolean("wasPreviouslySentToTeam", wasPreviouslySentToTeam)
      }
      return FenleNiaDialog().apply {
        arguments = args
      }
    }
  }

  // The unclassified drives view model is shared with the parent fragment
  private val owner: ViewModelStoreOwner by lazy(LazyThreadSafetyMode.NONE) {
    // This throws if the dialog is not hosted by a parent fragment. LazyThreadSafetyMode.NONE
    // assumes all access happens on one thread.
    requireParentFragment()
  }
  /**
   * The factory and creation extras come from the parent when it provides defaults. Otherwise the
   * dialog's own factory and empty extras are used.
   */
  private val unclassifiedViewModel by createViewModelLazy(
    UnclassifiedDrivesViewModel::class,
    factoryProducer = {
      when (owner) {
        is HasDefaultViewModelProviderFactory -> (owner as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory
        else -> defaultViewModelProviderFactory
      }
    },
    storeProducer = { owner.viewModelStore },
    extrasProducer = {
      when (owner) {
        is HasDefaultViewModelProviderFactory -> (owner as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
        else -> CreationExtras.Empty
      }
    }
  )
  private val driveListViewModel by activityViewModels<DriveListActivityViewModel>()

  private var binding: TextButtonRowBinding? = null

  /**
   * The month and year are read from the activity view model at click time, not when the dialog
   * opens.
   */
  private fun saveUnclassified(monthDisplay: String?) {
    unclassifiedViewModel.sendEmailMonthlyPreview(
      requireContext(),
      monthDisplay ?: "",
      driveListViewModel.selectedMonth,
      driveListViewModel.selectedYear
    )
  }

  private fun saveAsTeamReport(monthDisplay: String?) {
    unclassifiedViewModel.sendEmailMonthlyReportTeams(
      requireContext(),
      monthDisplay ?: "",
      driveListViewModel.selectedMonth,
      driveListViewModel.selectedYear
    )
  }

  private fun bindContent() {
    val monthDisplay = arguments?.getString("monthDisplay")
    // getBoolean returns false for a missing key, so this is null only when the arguments are
    // null.
    val wasPreviouslySentToTeam = arguments?.getBoolean("wasPreviouslySentToTeam")

    requireBinding().let { viewBinding ->
      viewBinding.endText.text =
        requireContext().getString(R.string.dialog_teams_report_msg).format(monthDisplay)
      viewBinding.labelText.setOnClickListener {
        saveUnclassified(monthDisplay)
        dismiss()
      }
      // Only an explicit false enables sending. A true or null value shows the disabled "sent"
      // state.
      if (wasPreviouslySentToTeam == false) {
        viewBinding.actionButton.setOnClickListener {
          saveAsTeamReport(monthDisplay)
          dismiss()
        }
      } else {
        viewBinding.actionButton.run {
          isClickable = false
          setTextColor(ContextCompat.getColor(requireContext(), R.color.grey))
          setBackgroundResource(R.drawable.light_grey_btn_bg)
          setText(R.string.teams_report_sent)
        }
      }
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = TextButtonRowBinding.inflate(inflater, container, false)
    return binding!!.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Drops the view references once the view is gone; after this, requireBinding throws.
    binding = null
  }

  override fun onStart() {
    super.onStart()
    val params = dialog?.window?.attributes
    // Sets the dialog width to 86% of the screen width. For example, 1080 px gives 928.8, which
    // toInt truncates to 928.
    params?.width = (resources.displayMetrics.widthPixels * 0.86f).toInt()
    dialog?.window?.attributes = params
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    bindContent()
  }

  override fun getTheme() = R.style.Theme_Mcm_DaySetPieDialog_Fullscreen

  /**
   * error throws IllegalStateException when this is called outside the view's lifetime.
   */
  private fun requireBinding() = binding ?: error("FenleNiaDialog is null")
}
