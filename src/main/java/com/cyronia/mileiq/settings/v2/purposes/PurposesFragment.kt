/*
 * Shows two editable purpose lists, business and personal, each in its own RecyclerView. Each list
 * is filled from a view-model flow that is collected only while the view is at least STARTED. A
 * header button switches both adapters between EDIT and CONFIRM modes. Two create buttons open
 * inline text rows, and typed text is sent to the view model when the button confirms. Text
 * watchers, keyboard hiding, create clicks and the edit button all call setState, which keeps
 * currentState and the button icon in step.
 */
package com.cyronia.mileiq.settings.v2.purposes

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cyronia.mileiq.R
import com.cyronia.mileiq.facility.Utilities
import com.cyronia.mileiq.settings.v2.purposes.PurposesAdapter.EditState
import com.cyronia.mileiq.settings.v2.purposes.PurposesAdapter.PurposeLayoutManager
import app.dialog.ConfirmationDialogFragment
import app.ui.binding.ScreenLayoutBinding
import kotlinx.coroutines.launch
import purpose2.BusinessCategory
import purpose2.PersonalCategory
import util.ViewUtils2

class PurposesFragment : HiltPurposesFragment() {

    private val viewModel by viewModels<PurposesViewModel>()

    /**
     * Created lazily once per fragment instance, so the same adapter object is reattached if the
     * view is recreated.
     */
    private val businessAdapter: PurposesAdapter by lazy { PurposesAdapter() }
    private val personalAdapter: PurposesAdapter by lazy { PurposesAdapter() }

    private var binding: ScreenLayoutBinding? = null
    /**
     * Only setState writes this, so it always matches the icon on menuImage; onEditButtonClick
     * reads it to choose the next step.
     */
    private var currentState = EditState.EDIT

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setHasOptionsMenu(true)
        binding = ScreenLayoutBinding.inflate(layoutInflater, container, false)
        // The accessor below throws if it is read before this assignment.
        return screenBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupBusinessRecyclerView()
        setupPersonalRecyclerView()
        observeBusinessPurposes()
        observePersonalPurposes()
        setupCreateButtons()
        addTextWatchers()
        // The IME visibility in each inset dispatch drives onKeyboardVisibilityChanged.
        ViewCompat.setOnApplyWindowInsetsListener(screenBinding.root) { v: View, insets: WindowInsetsCompat ->
            handleWindowInsets(v, insets)
        }
    }

    /**
     * error() throws IllegalStateException if this is read before onCreateView or after onDestroy
     * has nulled the binding.
     */
    private val screenBinding get() = binding ?: error("PurposesFragment binding is null")

    private fun observeBusinessPurposes() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view drops below STARTED and restarted when it
            // returns, calling observePurposes again each time.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.observePurposes(BusinessCategory).collect { purposes ->
                    businessAdapter.submitList(purposes)
                }
            }
        }
    }

    private fun observePersonalPurposes() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.observePurposes(PersonalCategory).collect { purposes ->
                    personalAdapter.submitList(purposes)
                }
            }
        }
    }

    private fun setupToolbar() {
        val activity = requireActivity() as AppCompatActivity
        activity.setSupportActionBar(screenBinding.toolbar)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity.supportActionBar?.setHomeButtonEnabled(true)
        screenBinding.toolbar.setNavigationOnClickListener { onNavigationClick(it) }
        // menuImage is the single edit/confirm button; its icon reflects currentState.
        screenBinding.menuImage.setOnClickListener { onEditButtonClick(it) }
    }

    private fun setupPersonalRecyclerView() {
        with(screenBinding.secondaryListView) {
            layoutManager = PurposeLayoutManager(context)
            adapter = personalAdapter
        }
    }

    private fun setupBusinessRecyclerView() {
        with(screenBinding.listView) {
            layoutManager = PurposeLayoutManager(context)
            adapter = businessAdapter
        }
    }

    private fun onEditButtonClick(view: View) {
        // EDIT moves both adapters to CONFIRM and dims the create buttons; CONFIRM saves, returns
        // to EDIT and closes both input rows; DISABLE does nothing.
        when (currentState) {
            EditState.EDIT -> {
                businessAdapter.setMode(EditState.CONFIRM)
                personalAdapter.setMode(EditState.CONFIRM)
                setState(EditState.CONFIRM)
                setButtonsEnabled(false)
            }
            EditState.CONFIRM -> {
                // Saving must come first, because closing a row clears its text with setText(""),
                // leaving nothing to save.
                savePurposes()
                businessAdapter.setMode(EditState.EDIT)
                personalAdapter.setMode(EditState.EDIT)
                setState(EditState.EDIT)
                setButtonsEnabled(true)
                setBusinessPurposesVisible(false)
                setPersonalPurposesVisible(false)
            }
            else -> {
            }
        }
    }

    private fun savePurposes() {
        // Only null or empty text is skipped, so text made only of spaces is still passed to the
        // view model.
        val businessPurpose = screenBinding.searchEdit.text?.toString()
        if (!businessPurpose.isNullOrEmpty()) {
            viewModel.assignPurpose(businessPurpose, "business")
        }
        val personalPurpose = screenBinding.noteEdit.text?.toString()
        if (!personalPurpose.isNullOrEmpty()) {
            viewModel.assignPurpose(personalPurpose, "personal")
        }
    }

    private fun setupCreateButtons() {
        // The pairing is crossed: filterText runs the personal handler, whose last branch opens
        // the business row (searchGroup), and sortText does the reverse.
        screenBinding.filterText.setOnClickListener(this::onPersonalCreateClick)
        screenBinding.sortText.setOnClickListener(this::onBusinessCreateClick)
    }

    private fun onBusinessCreateClick(view: View) {
        // If the business row is open and holds text, the user is asked before that text is
        // discarded; after that the row closes and the personal row opens.
        if (screenBinding.searchGroup.visibility == View.VISIBLE) {
            if (screenBinding.searchEdit.text.isNotEmpty()) {
                showConfirmationDialog {
                    setBusinessPurposesVisible(false)
                    setPersonalPurposesVisible(true)
                    setState(EditState.DISABLE)
                }
            } else {
                setBusinessPurposesVisible(false)
                setPersonalPurposesVisible(true)
                setState(EditState.DISABLE)
            }
        } else {
            setPersonalPurposesVisible(true)
            // DISABLE shows the disabled icon until the text watcher sees non-blank input.
            setState(EditState.DISABLE)
        }
    }

    private fun onPersonalCreateClick(view: View) {
        // Mirrors onBusinessCreateClick with the two rows swapped.
        if (screenBinding.noteGroup.visibility == View.VISIBLE) {
            if (screenBinding.noteEdit.text.isNotEmpty()) {
                showConfirmationDialog {
                    setPersonalPurposesVisible(false)
                    setBusinessPurposesVisible(true)
                    setState(EditState.DISABLE)
                }
            } else {
                setPersonalPurposesVisible(false)
                setBusinessPurposesVisible(true)
                setState(EditState.DISABLE)
            }
        } else {
            setBusinessPurposesVisible(true)
            setState(EditState.DISABLE)
        }
    }

    private fun addTextWatchers() {
        screenBinding.searchEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The watcher ignores changes while the row is hidden, so the setText("") that
                // runs after the row is set to gone does not change the icon.
                if (screenBinding.searchGroup.visibility != View.VISIBLE) {
                    return
                }
                // Text is trimmed first: typing "a" gives CONFIRM, while "" or "   " gives
                // DISABLE.
                if ((s?.trim()?.length ?: 0) > 0) {
                    setState(EditState.CONFIRM)
                } else {
                    setState(EditState.DISABLE)
                }
            }
        })
        screenBinding.noteEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Same rule as the business watcher, applied to the personal row.
                if (screenBinding.noteGroup.visibility != View.VISIBLE) {
                    return
                }
                if ((s?.trim()?.length ?: 0) > 0) {
                    setState(EditState.CONFIRM)
                } else {
                    setState(EditState.DISABLE)
                }
            }

        })
    }

    private fun setBusinessPurposesVisible(visible: Boolean) {
        if (visible) {
            // This guard stops repeated calls from re-requesting focus or showing the keyboard
            // again for a row that is already open.
            if (screenBinding.searchGroup.visibility != View.VISIBLE) {
                ViewUtils2.hide(screenBinding.filterText)
                ViewUtils2.show(screenBinding.searchGroup)
                screenBinding.searchEdit.requestFocus()
                Utilities.showSoftInput(requireActivity(), screenBinding.searchEdit)
            }
        } else {
            if (screenBinding.searchGroup.visibility == View.VISIBLE) {
                ViewUtils2.show(screenBinding.filterText)
                // The row is set to gone before its text is cleared, so the text watcher returns
                // early and the icon is left alone.
                ViewUtils2.gone(screenBinding.searchGroup)
                screenBinding.searchEdit.setText("")
            }
        }
    }

    private fun setPersonalPurposesVisible(visible: Boolean) {
        if (visible) {
            // Same open and close steps as the business row, using sortText, noteGroup and
            // noteEdit.
            if (screenBinding.noteGroup.visibility != View.VISIBLE) {
                ViewUtils2.hide(screenBinding.sortText)
                ViewUtils2.show(screenBinding.noteGroup)
                screenBinding.noteEdit.requestFocus()
                Utilities.showSoftInput(requireActivity(), screenBinding.noteEdit)
            }
        } else {
            if (screenBinding.noteGroup.visibility == View.VISIBLE) {
                ViewUtils2.show(screenBinding.sortText)
                ViewUtils2.gone(screenBinding.noteGroup)
                screenBinding.noteEdit.setText("")
            }
        }
    }

    /**
     * yesCallback runs only from onCancel; onConfirm leaves the rows and text as they are.
     */
    private fun showConfirmationDialog(yesCallback: () -> Unit) {
        val transaction = childFragmentManager.beginTransaction()
        val dialog = ConfirmationDialogFragment.newInstance(
                getString(R.string.discard_changes_dialog_header),
                getString(R.string.discard_changes_dialog_body),
                getString(R.string.continue_text),
                getString(R.string.discard))
        dialog.setListeners(object : ConfirmationDialogFragment.ConfirmationListener {
            override fun onConfirm() {

            }

            override fun onCancel() {
                yesCallback()
            }
        })
        // The dialog is added with a tag through childFragmentManager, and commit schedules it
        // rather than showing it at once.
        transaction.add(dialog, "ConfirmationDialog")
        transaction.commit()
    }

    private fun setButtonsEnabled(enabled: Boolean) {
        // Disabled buttons are drawn at 20% opacity as well as being made unclickable.
        val value = if (enabled) 1f else 0.2f
        screenBinding.filterText.apply {
            isEnabled = enabled
            alpha = value
        }
        screenBinding.sortText.apply {
            isEnabled = enabled
            alpha = value
        }
    }

    private fun handleWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // This runs on every inset dispatch, not only when the keyboard changes, so the hide path
        // can run several times in a row; the insets are returned unchanged.
        onKeyboardVisibilityChanged(windowInsets.isVisible(WindowInsetsCompat.Type.ime()))
        return windowInsets
    }

    // Once the keyboard is hidden, drop focus and collapse input rows left empty.
    private fun onKeyboardVisibilityChanged(visible: Boolean) {
        if (visible) {
            return
        }
        // Clearing focus takes the cursor off whichever edit field still holds it.
        view?.findFocus()?.let { it.clearFocus() }
        checkEmptyFields()
        // The icon is reset to EDIT even when a row stays open with text in it.
        setState(EditState.EDIT)
    }

    private fun checkEmptyFields() {
        // Only fully empty fields collapse; a field holding just spaces stays open.
        if (screenBinding.searchEdit.text.isEmpty()) {
            setBusinessPurposesVisible(false)
        }
        if (screenBinding.noteEdit.text.isEmpty()) {
            setPersonalPurposesVisible(false)
        }
    }

    private fun onNavigationClick(view: View) {
        // If a row is open and either field has text, the user must confirm before leaving; if
        // both fields are empty, back runs at once.
        if (screenBinding.searchGroup.visibility == View.VISIBLE || screenBinding.noteGroup.visibility == View.VISIBLE) {
            if (screenBinding.searchEdit.text.isEmpty() && screenBinding.noteEdit.text.isEmpty()) {
                activity?.onBackPressedDispatcher?.onBackPressed()
            } else {
                showConfirmationDialog {
                    activity?.onBackPressedDispatcher?.onBackPressed()
                }
            }
            return
        }

        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    private fun setState(state: EditState) {
        when (state) {
            // Each state maps to exactly one drawable, and the when covers all three states.
            EditState.CONFIRM -> screenBinding.menuImage.setImageResource(R.drawable.ic_edit_confirm)
            EditState.EDIT -> screenBinding.menuImage.setImageResource(R.drawable.ic_edit_menu)
            EditState.DISABLE -> screenBinding.menuImage.setImageResource(R.drawable.ic_edit_disabled)
        }
        currentState = state
    }
}
