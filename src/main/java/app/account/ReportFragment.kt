/*
 * Shows an account settings screen whose frame tap leads to logout. onCreateView inflates the
 * binding, then onViewCreated fills the item subtitle with the view model's email, installs the
 * toolbar as the activity's action bar and wires the frame click. Tapping the frame opens a
 * confirmation dialog under this fragment's child fragment manager, and confirming calls the view
 * model's logout with the host activity. All setup reads go through binding, so they only work
 * between onCreateView and onDestroyView.
 */
package app.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import app.ui.binding.AccountSettingsBinding
import com.cyronia.mileiq.R
import com.cyronia.mileiq.settings.v2.account.AccountViewModel
import dagger.hilt.android.AndroidEntryPoint
import app.dialog.ConfirmationDialogFragment

@AndroidEntryPoint
class ReportFragment :Fragment() {
  /**
   * Backing field for binding; it holds a value only between onCreateView and onDestroyView.
   */
  private var _binding: AccountSettingsBinding? = null
  /**
   * Valid only while _binding is set. Reading it before onCreateView or after onDestroyView throws
   * IllegalStateException.
   */
  private val binding get() = requireBinding()

  /**
   * Obtained through viewModels(), so it is scoped to this fragment and outlives configuration
   * changes with it.
   */
  private val viewModel: AccountViewModel by viewModels()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    setHasOptionsMenu(true)
    // Must be assigned before the next line reads binding.root, or requireBinding throws.
    _binding = AccountSettingsBinding.inflate(layoutInflater, container, false)
    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Drops the view binding reference once the view hierarchy is gone.
    _binding = null
  }

  override fun onDestroy() {
    super.onDestroy()
    _binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // These three calls all read binding, which onCreateView has set by this point.
    setupViews()
    setupActionBar()
    setupClickListeners()
  }

  private fun requireBinding() : AccountSettingsBinding {
    return _binding ?: error("AccountFragment binding is null")
  }

  private fun setupViews() {
    binding.accountSettingItem.setupSubTitleView(viewModel.email)
    binding.accountSettingItem.setOnClickListeners {}
  }

  /**
   * Each cast requires the host to be an AppCompatActivity; any other host throws
   * ClassCastException here.
   */
  private fun setupActionBar() {
    (requireActivity() as AppCompatActivity).setSupportActionBar(binding.toolbar)
    (requireActivity() as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
    (requireActivity() as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(true)
    // The toolbar's up arrow goes through the back-press dispatcher, so it behaves like the system
    // back action.
    binding.toolbar.setNavigationOnClickListener { goBack(this@ReportFragment)}
  }

  private fun setupClickListeners() {
    binding.frame.setOnClickListener { showConfirmationDialog(this) }
  }

  companion object {
    /**
     * Uses the child fragment manager, so the dialog is added under this fragment under the tag
     * "ConfirmationDialog".
     */
    private fun showConfirmationDialog(fragment: ReportFragment) {
      val fragmentManager: FragmentManager = fragment.childFragmentManager
      val transaction: FragmentTransaction = fragmentManager.beginTransaction()

      val confirmationDialog = ConfirmationDialogFragment.newInstance(
        title        = fragment.getString(R.string.qr_delete_confirmation_dialog_title),
        description  = fragment.getString(R.string.qr_delete_confirmation_dialog_message),
        confirmButtonStr = fragment.getString(R.string.qr_delete_button),
        cancelButtonStr = fragment.getString(R.string.qr_cancel_button)
      ).apply {
        setListeners(object : ConfirmationDialogFragment.ConfirmationListener {
          override fun onConfirm() {
            // Passes fragment.activity as it stands, which is null once the fragment is detached.
            fragment.viewModel.logout(fragment.activity)
          }

          // Cancelling runs no code here.
          override fun onCancel() {}
        })
      }

      transaction.add(confirmationDialog, "ConfirmationDialog")
      transaction.commit()
    }

    private fun goBack(fragment: ReportFragment ) {
      // Both safe calls make this a no-op when the fragment has no activity.
      fragment.activity?.onBackPressedDispatcher?.onBackPressed()
    }
  }
}
