/*
 * Drives an editable vehicle form from a view model: text fields, a default switch, a list of
 * odometer rows, a delete action and a save button in the toolbar. onViewCreated sets up the
 * toolbar, starts collecting uiState, attaches text watchers and loads make suggestions. Each
 * emitted state rewrites only the fields whose text differs, refreshes the save button and the
 * add-row link, and navigates back when the hidden event arrives. User edits flow back to the view
 * model through the watchers and the row adapter's callback, so the text comparisons keep a rebind
 * from re-firing the watchers when nothing changed.
 */
package vehicledetails

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cyronia.mileiq.R
import com.cyronia.mileiq.settings.v2.vehicles.details.VehicleDetailsViewModel
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.ContentFormBinding
import app.dialog.ConfirmationDialogFragment
import kotlinx.coroutines.launch
import com.cyronia.mileiq.facility.Utilities

@AndroidEntryPoint
class VehicleDetailsFragment : BaseFragment() {

    /**
     * Each row edit reaches onOdometerValueChanged with the row position and the new odometer
     * value, which forwards them to viewModel.updateRow.
     */
    private val vehicleAdapter = OdometerValuesAdapter(::onOdometerValueChanged)
    /**
     * Null until onCreateView runs; every access goes through requireBinding, which throws while
     * it is null.
     */
    private var binding: ContentFormBinding? = null
    private val viewModel: VehicleDetailsViewModel by viewModels()

    /**
     * Copies one VehicleDetails into the views. The field mapping is make to autoCompleteInput,
     * model to compatAutoCompleteInput, year to notesEditText, displayName to secondEditText and
     * notes to firstEditText. setText is skipped when the text already matches; for example, if
     * the user typed "Hond" and the state holds "Hond", the field and its cursor are left alone.
     */
    private fun bindVehicleDetails(item: VehicleDetails) {
        requireBinding().run {
            toolbar.title = item.displayName

            if (autoCompleteInput.text.toString() != item.make)
                autoCompleteInput.setText(item.make)
            if (compatAutoCompleteInput.text.toString() != item.model)
                compatAutoCompleteInput.setText(item.model)
            if (notesEditText.text.toString() != item.year)
                notesEditText.setText(item.year)
            if (secondEditText.text.toString() != item.displayName)
                secondEditText.setText(item.displayName)
            // The listener is detached while isChecked is set from the state, so the view model's
            // own value does not call toggleFlag; it is attached again afterwards.
            switchToggle.setOnCheckedChangeListener(null)
            switchToggle.isChecked = item.isDefault
            // A vehicle that is already default and has no pending edits gets its switch disabled;
            // this method only ever disables it.
            if (!viewModel.hasUnsavedChanges() && item.isDefault)
                switchToggle.isEnabled = false
            switchToggle.setOnCheckedChangeListener { _, _ ->
                viewModel.toggleFlag()
            }

            // The click listener is replaced on every bind, so the dialog always names the latest
            // displayName.
            subtitleText.setOnClickListener {
                showDeleteConfirmation(item.displayName)
            }
            // An empty rows list is not submitted, so the adapter keeps the list it showed before.
            if (item.rows.isNotEmpty()) {
                vehicleAdapter.submitList(item.rows)
            }

            if (firstEditText.text.toString() != item.notes)
                firstEditText.setText(item.notes)
        }
    }

    /**
     * Confirm calls hideVehicle, and the resulting VehicleHiddenEvent in uiState makes
     * observeVehicleDetails navigate back; cancel only dismisses the dialog.
     */
    private fun showDeleteConfirmation(vehicleTitle: String) {
        val dialogTitle = resources.getString(R.string.delete_vehicle_title)
        val dialogMessage = resources.getString(R.string.delete_vehicle_body, vehicleTitle)
        val confirmText = resources.getString(R.string.vehicle_details_delete_confirm)
        val cancelText = resources.getString(R.string.prompt_cancel)

        val dialog =
            ConfirmationDialogFragment.newInstance(
                title = dialogTitle,
                description = dialogMessage,
                confirmButtonStr = confirmText,
                cancelButtonStr = cancelText
            )

        dialog.setListeners(object : ConfirmationDialogFragment.ConfirmationListener {
            override fun onConfirm() {
                viewModel.hideVehicle()
            }

            override fun onCancel() {
                dialog.dismiss()
            }
        })

        childFragmentManager.beginTransaction().apply {
            add(dialog, "ConfirmationDialog")
            commit()
        }
    }

    /**
     * titleText is the add-row link whose click calls addRow. The bound is inclusive: with 10 rows
     * the link is visible, with 11 it is gone.
     */
    private fun updatePreviousYearVisibility(listSize: Int) {
        val addPreviousYearText = requireBinding().titleText

        // Rows for previous years can only be added while the list is short
        if (listSize <= 10) {
            addPreviousYearText.visibility = View.VISIBLE
        } else {
            addPreviousYearText.visibility = View.GONE
        }
    }

    /**
     * Each watcher forwards the whole field text to the matching view model setter on every
     * change; beforeTextChanged and afterTextChanged are unused.
     */
    private fun bindTextWatchers() {
        requireBinding().run {
            autoCompleteInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    // no-op
                }

                // setMake runs first so that setModelAdapter, which reads modelSuggestions, picks
                // up suggestions for the make just typed.
                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    viewModel.setMake(p0.toString())
                    setModelAdapter()
                }

                override fun afterTextChanged(p0: Editable?) {
                    // no-op
                }
            })
            compatAutoCompleteInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    // no-op
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    viewModel.setModel(p0.toString())
                }

                override fun afterTextChanged(p0: Editable?) {
                    // no-op
                }
            })
            notesEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    // no-op
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    viewModel.setYear(p0.toString())
                }

                override fun afterTextChanged(p0: Editable?) {
                    // no-op
                }
            })
            secondEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    // no-op
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    viewModel.setNickname(p0.toString())
                }

                override fun afterTextChanged(p0: Editable?) {
                    // no-op
                }

            })
            firstEditText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    // no-op
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                    viewModel.setNotes(p0.toString())
                }

                override fun afterTextChanged(p0: Editable?) {
                    // no-op
                }
            })
        }
    }

    /**
     * modelSuggestions is read at call time, and a new ArrayAdapter replaces the previous one on
     * each call.
     */
    private fun setModelAdapter() {
        val models = viewModel.modelSuggestions

        val adapter =
            ArrayAdapter(
                requireContext(),
                android.R.layout.simple_list_item_1,
                models
            )
        requireBinding().compatAutoCompleteInput.setAdapter(adapter)
    }

    /**
     * Save is enabled only when an original exists and differs from the current item by equality;
     * with original null, or with both equal, the button is dimmed to 0.3 alpha and disabled.
     */
    private fun updateSaveButton(state: VehicleDetailsUiState) {
        val saveButton = requireBinding().toolbar.findViewById<ImageView>(R.id.saveContact)
        val originalItem = state.original
        val item = state.current

        val enabled = originalItem != null && originalItem != item
        if (enabled) {
            saveButton.alpha = 1f
            saveButton.isEnabled = true
            saveButton.setColorFilter(
                ContextCompat.getColor(requireContext(), R.color.colorPrimary)
            )
        } else {
            saveButton.setColorFilter(
                ContextCompat.getColor(requireContext(), R.color.fontGrayDark)
            )
            saveButton.alpha = 0.3f
            saveButton.isEnabled = false
        }

        // Saving also hides the keyboard and clears focus, so no field stays in edit mode after
        // the update.
        saveButton.setOnClickListener {
            viewModel.updateVehicleData()
            Utilities.hideSoftInput(requireActivity(), saveButton)
            requireBinding().root.findFocus()?.clearFocus()
        }

    }

    /**
     * The cast requires the host activity to be an AppCompatActivity, otherwise it throws
     * ClassCastException.
     */
    private fun setupToolbar() {
        (requireActivity() as AppCompatActivity).setSupportActionBar(requireBinding().toolbar)
        (requireActivity() as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (requireActivity() as AppCompatActivity).supportActionBar?.setHomeButtonEnabled(true)
        // The up arrow goes through the back dispatcher, so it reaches the same callbacks as the
        // system back button.
        requireBinding().toolbar.setNavigationOnClickListener {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ContentFormBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    /**
     * Collection starts only when the view lifecycle reaches STARTED, after this method returns,
     * so the text watchers are already attached when the first state is bound.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        observeVehicleDetails()
        bindTextWatchers()
        setMakeAutocompleteAdapter()

        requireBinding().run {
            recyclerView.adapter = vehicleAdapter
            titleText.setOnClickListener {
                viewModel.addRow()
            }
        }

        // Bound to the view lifecycle. remove() must come before the re-dispatch; otherwise
        // onBackPressed would call this same callback again instead of passing back to the next
        // handler.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            viewModel.hasUnsavedChanges()
            remove()
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * error throws IllegalStateException, so any use before onCreateView fails with this message.
     */
    private fun requireBinding() = binding
        ?: error("FragmentVehicleDetailsBinding is null")

    private fun onOdometerValueChanged(position: Int, odometer: Int) {
        viewModel.updateRow(position, odometer)
    }

    /**
     * repeatOnLifecycle cancels the collection when the view drops below STARTED and restarts it
     * when it returns.
     */
    private fun observeVehicleDetails() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { state ->
                    val item = state.current
                    // A state without a current item is skipped entirely, including the save
                    // button update and the event check.
                    if (item == null) return@collect
                    bindVehicleDetails(item)
                    updateSaveButton(state)
                    updatePreviousYearVisibility(listSize = item.rows.size)

                    // Navigation happens on every emission whose event equals VehicleHiddenEvent,
                    // not only the first.
                    if (state.event == VehicleHiddenEvent) {
                        navigateBack()
                    }
                }
            }
        }
    }

    /**
     * Uses the back dispatcher, so the callback added in onViewCreated runs first if it is still
     * registered.
     */
    private fun navigateBack() {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    /**
     * Runs in the view lifecycle scope, so the work is cancelled if the view is destroyed. Once
     * the make adapter is set, the model adapter is rebuilt to match the current make.
     */
    private fun setMakeAutocompleteAdapter() {
        viewLifecycleOwner.lifecycleScope.launch {
            val maker = viewModel.makesSuggestions(requireContext())
            val adapter =
                ArrayAdapter(
                    requireContext(),
                    android.R.layout.simple_list_item_1,
                    maker
                )
            requireBinding().autoCompleteInput.setAdapter(adapter)
            setModelAdapter()
        }
    }

    companion object

}
