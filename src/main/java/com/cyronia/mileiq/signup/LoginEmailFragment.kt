/*
 * Runs the email step of login: a text field and a continue button send the typed email to an
 * activity-scoped AuthorisationViewModel, and the result comes back through three flows. The
 * emailState, errorCode and msaLoginState flows are collected while the view is started, and they
 * drive the field's enabled state, the button label, the error text and the terms text. The
 * binding exists only between onCreateView and onDestroyView. Typing clears the view model's error
 * code, which in turn hides the error text.
 */
package com.cyronia.mileiq.signup

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cyronia.mileiq.R
import com.cyronia.mileiq.activities.WebViewActivity
import app.ui.binding.CompactEntryBinding
import kotlinx.coroutines.launch
import extensions.setDrawable
import extensions.showKeyboard
import logging.Logger

class LoginEmailFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView; getBinding throws IllegalStateException if
     * used outside that window.
     */
    private var binding: CompactEntryBinding? = null
    private val getBinding: CompactEntryBinding
        get() = checkNotNull(binding)

    /**
     * Scoped to the host activity, so its state (such as currentEmail) outlives this fragment's
     * view and is shared with other fragments of that activity.
     */
    private val viewModel by activityViewModels<AuthorisationViewModel>()

    /**
     * Locks input so a second tap cannot resubmit while validating; only setIdle, called from the
     * flow collectors, unlocks it.
     */
    private fun setLoading() {
        getBinding.inputField.isEnabled = false
        getBinding.btnContinue.isEnabled = false
        getBinding.btnContinue.setText(R.string.common_validating)
        getBinding.btnContinue.setDrawable(R.drawable.progress_spinner_white)
    }

    private fun setIdle() {
        getBinding.inputField.isEnabled = true
        getBinding.btnContinue.isEnabled = true
        getBinding.btnContinue.setText(R.string.common_continue)
    }

    /**
     * Reads the email from the passed binding after entering the loading state; the outcome
     * arrives asynchronously through the view model's flows.
     */
    private fun onContinueClicked(compactEntryBinding: CompactEntryBinding, view: View) {
        setLoading()
        val email = compactEntryBinding.inputField.text.toString()

        viewModel.handleLoginEmail(email)
    }

    /**
     * Inserts the terms title into the agreement sentence as a format argument, then makes just
     * that substring tappable and tinted.
     */
    private fun setupClickableTerms() {
        val termOfService = getString(R.string.common_terms_of_service)
        val acceptTerms = getString(R.string.common_you_agree_to_terms_of_service, termOfService)
        val spannable = SpannableString(acceptTerms)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(Intent(requireContext(), WebViewActivity::class.java).apply {
                    putExtra("url", "https://company.example/terms")
                    putExtra("EXTRA_TITLE_RES_ID", R.string.title_terms)
                })
            }
        }
        // The first occurrence is used; for a sentence ending "you agree to Terms", "Terms" starts
        // at 27 and ends at 32. If a translation lacks the title, indexOf gives -1 and setSpan
        // throws IndexOutOfBoundsException.
        val startIndex = acceptTerms.indexOf(termOfService)
        val endIndex = acceptTerms.indexOf(termOfService) + termOfService.length

        spannable.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.cta2Color)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        getBinding.secondaryText.text = spannable
        // Without LinkMovementMethod the TextView never delivers taps to the ClickableSpan.
        getBinding.secondaryText.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Default look: error text hidden, normal background, terms visible.
     */
    private fun resetFieldStyle() {
        getBinding.primaryText.visibility = View.GONE
        getBinding.inputField.setBackgroundResource(R.drawable.bg_rounded_text_field)
        getBinding.secondaryText.visibility = View.VISIBLE
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CompactEntryBinding.inflate(inflater, container, false)

        viewModel.setAppearance(true, true, R.color.steel2)
        setupClickableTerms()

        // Prefills from the view model so a recreated view keeps the last entered email.
        getBinding.inputField.setText(viewModel.currentEmail)

        getBinding.inputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            // Any edit clears the error; the errorCode collector then hides primaryText.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.clearErrorCode()
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })

        getBinding.btnContinue.setOnClickListener {
            onContinueClicked(getBinding, it)
        }

        // repeatOnLifecycle cancels collection below STARTED and restarts it on return, so the
        // binding is non-null whenever these collectors run.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.emailState.collect {
                    // Every emission, whatever its state, ends the loading state first.
                    setIdle()
                    when (it) {
                        is AuthorisationViewModel.EmailState.EmailIncorrect -> {
                            // Shows a generic failure message and the failure background, and
                            // hides the terms to make room.
                            getBinding.primaryText.setText(R.string.common_something_went_wrong)
                            getBinding.primaryText.visibility = View.VISIBLE
                            getBinding.inputField.setBackgroundResource(R.drawable.bg_rounded_text_field_failure)
                            getBinding.secondaryText.visibility = View.GONE
                        }

                        is AuthorisationViewModel.EmailState.Idle -> {
                            // Unlike resetFieldStyle, Idle hides the terms text as well.
                            getBinding.inputField.setBackgroundResource(R.drawable.bg_rounded_text_field)
                            getBinding.primaryText.visibility = View.GONE
                            getBinding.secondaryText.visibility = View.GONE
                        }

                        is AuthorisationViewModel.EmailState.EmailError -> {
                            // Only logs; the field keeps whatever style it had before.
                            Logger.log(it.message.toString())
                        }

                        is AuthorisationViewModel.EmailState.EmailThrottled -> {
                            resetFieldStyle()
                        }
                        // every other state restores the default field style
                        else -> resetFieldStyle()
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // A null code hides the message; otherwise errorMessageRes maps the numeric code
                // to a string resource.
                viewModel.errorCode.collect {
                    setIdle()
                    if (it == null)
                        getBinding.primaryText.visibility = View.GONE
                    else {
                        getBinding.primaryText.setText(viewModel.errorMessageRes(it.code))
                        getBinding.primaryText.visibility = View.VISIBLE
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // This collector also toggles loading, so when it and emailState both emit, the
                // later emission decides the button state.
                viewModel.msaLoginState.collect { viewState ->
                    when (viewState) {
                        is AuthorisationViewModel.MsaLoginState.InProgress -> { setLoading() }
                        else -> { setIdle() }
                    }
                }
            }
        }

        return getBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment holds no destroyed views while it stays in the back
        // stack.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        val inputField = getBinding.inputField
        // onStart runs each time the fragment becomes visible; the keyboard opens only if the
        // field actually takes focus.
        if (inputField.requestFocus()) {
            inputField.showKeyboard()
        }
    }

    companion object {
        /**
         * Takes no arguments; all input state comes from the shared view model.
         */
        fun create(): LoginEmailFragment {
            return LoginEmailFragment()
        }
    }
}
