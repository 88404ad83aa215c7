/*
 * Runs the email step of sign-up. It takes an address, passes it to the activity-wide
 * AuthorisationViewModel for checking, and shows each resulting email state through the label
 * under the field and the field's background. A click disables the button and shows a spinner. The
 * collector re-enables the button on every state it receives. A submitted state opens a
 * confirmation dialog, and its positive button stores the email and validates it again with the
 * second flag set to true. The binding exists only between onCreateView and onDestroyView.
 */
package com.cyronia.mileiq.signup

import android.app.AlertDialog
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cyronia.mileiq.R
import app.ui.binding.EditRowBinding
import extensions.showKeyboard
import extensions.showProgress
import kotlinx.coroutines.launch

class SignUpEmailFragment : Fragment() {

    /**
     * newInstance takes no arguments, so the fragment carries no argument Bundle and reads all its
     * data from the view model.
     */
    companion object Factory {
        fun newInstance(): SignUpEmailFragment {
            return SignUpEmailFragment()
        }
    }

    /**
     * Scoped to the activity, so other fragments of the same activity share this instance and its
     * state. It is lazy because requireActivity throws before attach, and the first read happens
     * in onCreateView.
     */
    private val viewModel: AuthorisationViewModel by lazy {
        ViewModelProvider(requireActivity())[AuthorisationViewModel::class.java]
    }

    private var _binding: EditRowBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so every use must fall within the
     * view's lifetime.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = EditRowBinding.inflate(inflater, container, false)
        viewModel.setAppearance(
            showToolbar = true,
            isLight = true,
            color = R.color.white,
        )

        binding.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                text: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
            }

            // Any change to the text clears the view model's error code. This includes typing,
            // pasting, the suggestion click's setText and the Idle branch's setText.
            override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) {
                viewModel.clearErrorCode()
            }

            override fun afterTextChanged(p0: Editable?) {}
        })

        binding.button.setOnClickListener {
            val text = binding.editText.text.toString().trim()
            // The button stays disabled with the submitting label until emailState emits, because
            // only the collector calls enableContinueButton.
            binding.button.isEnabled = false
            binding.button.setText(R.string.progress_submitting)
            showProgress(binding.button, R.dimen.spinner_size)
            viewModel.validateEmail(text, false)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED. It is cancelled on stop and
            // started again on the next start.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The button is re-enabled for every state, including Idle and states that fall to
                // the empty else branch.
                viewModel.emailState.collect { state ->
                    enableContinueButton()
                    when (state) {
                        is AuthorisationViewModel.EmailState.EmailSuggestion -> {
                            val suggestionMessage =
                                getString(R.string.email_typo_suggestion, state.suggestion)
                            // Colour and click spans run from the first occurrence of the
                            // suggestion to the end of the message. For example, with a
                            // 30-character message whose suggestion starts at 14, the range is
                            // 14..30, so any text after the suggestion is styled too.
                            val spannableString = SpannableString(suggestionMessage)
                            spannableString.setSpan(
                                ForegroundColorSpan(
                                    ContextCompat.getColor(
                                        requireContext(),
                                        R.color.colorAccent
                                    )
                                ),
                                suggestionMessage.indexOf(state.suggestion),
                                suggestionMessage.length,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                            )
                            spannableString.setSpan(
                                object : ClickableSpan() {
                                    override fun onClick(widget: View) {
                                        // Tapping the suggestion replaces the field's text with
                                        // it, which also clears the error code through the
                                        // TextWatcher.
                                        binding.editText.setText(state.suggestion)
                                    }
                                },
                                suggestionMessage.indexOf(state.suggestion),
                                suggestionMessage.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                            )
                            showLinkMessage(spannableString, R.drawable.bg_edit_error_text)
                        }

                        is AuthorisationViewModel.EmailState.EmailInvalid -> {
                            val linkText = getString(R.string.login)
                            val message = getString(R.string.email_invalid, linkText)
                            // Marks the first occurrence of the login text inside the formatted
                            // message. For example, link text of length 6 at index 30 gives the
                            // range 30..36.
                            val startIndex = message.indexOf(linkText)
                            val endIndex = startIndex + linkText.length
                            val spannableString = SpannableString(message)

                            // The whole message gets the tertiary colour first. The accent span is
                            // added afterwards so that it overrides the base colour across the
                            // link range.
                            spannableString.setSpan(
                                ForegroundColorSpan(
                                    ContextCompat.getColor(
                                        requireContext(),
                                        R.color.textTertiary
                                    )
                                ),
                                0,
                                spannableString.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                            )

                            spannableString.setSpan(
                                ForegroundColorSpan(
                                    ContextCompat.getColor(
                                        requireContext(),
                                        R.color.colorAccent
                                    )
                                ),
                                startIndex,
                                endIndex,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                            )

                            spannableString.setSpan(
                                UnderlineSpan(),
                                startIndex,
                                endIndex,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                            )
                            // Bold covers the whole message, not just the link.
                            spannableString.setSpan(
                                StyleSpan(Typeface.BOLD),
                                0,
                                spannableString.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                            )
                            spannableString.setSpan(
                                object : ClickableSpan() {
                                    override fun onClick(widget: View) {
                                        // Only the link range responds to taps, and a tap asks the
                                        // view model to move to the login destination.
                                        viewModel.navigateTo(AuthorisationViewModel.Destination.Login)
                                    }
                                },
                                startIndex,
                                endIndex,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                            )
                            // Uses the caution background, where a typo suggestion uses the error
                            // background.
                            showLinkMessage(spannableString, R.drawable.bg_edit_caution_text)
                        }

                        is AuthorisationViewModel.EmailState.EmailSubmitted -> {
                            // The title shows the untrimmed field text, while the positive button
                            // trims the text it reads at click time.
                            AlertDialog.Builder(requireContext())
                                .setTitle(binding.editText.text.toString())
                                .setMessage(
                                    getString(R.string.email_confirmation_instructions)
                                )
                                .setPositiveButton(R.string.looks_good) { _, _ ->
                                    val text = binding.editText.text.toString().trim()
                                    // The email is stored before the second validation with the
                                    // flag set to true. The negative button only dismisses the
                                    // dialog and leaves the text for editing.
                                    viewModel.updateEmail(text)
                                    viewModel.validateEmail(text, true)
                                }
                                .setNegativeButton(R.string.update_email, null)
                                .show()
                        }

                        is AuthorisationViewModel.EmailState.Idle -> {
                            // Restores the field from the view model, which also fires the
                            // TextWatcher. It then hides the label and restores the normal
                            // background.
                            binding.editText.setText(viewModel.currentEmail)
                            updateErrorState(false, R.drawable.bg_edit_text)
                        }

                        is AuthorisationViewModel.EmailState.EmailRetryable -> {
                            // The retryable and generic error branches differ only in their
                            // string. Both use the primary colour and the caution background and
                            // add no clickable span.
                            val spannableString = SpannableString(getString(R.string.network_error))
                            spannableString.setSpan(
                                ForegroundColorSpan(
                                    ContextCompat.getColor(
                                        requireContext(),
                                        R.color.textPrimary
                                    )
                                ),
                                0,
                                spannableString.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                            )
                            showLinkMessage(spannableString, R.drawable.bg_edit_caution_text)
                        }

                        is AuthorisationViewModel.EmailState.EmailError -> {
                            val spannableString = SpannableString(getString(R.string.error_generic))
                            spannableString.setSpan(
                                ForegroundColorSpan(
                                    ContextCompat.getColor(
                                        requireContext(),
                                        R.color.textPrimary
                                    )
                                ),
                                0,
                                spannableString.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                            )
                            showLinkMessage(spannableString, R.drawable.bg_edit_caution_text)
                        }

                        else -> {}
                    }
                }
            }
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is released here and must not be read
        // until the next onCreateView.
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, and the keyboard opens only when the field actually takes focus.
        if (binding.editText.requestFocus()) {
            binding.editText.showKeyboard()
        }
    }

    /**
     * Shows the label, sets the background, then sets the text. LinkMovementMethod is what makes
     * the ClickableSpans respond to taps, so any message with links must pass through here.
     */
    private fun showLinkMessage(spannableString: SpannableString, @DrawableRes drawableRes: Int) {
        updateErrorState(true, drawableRes)
        binding.label.text = spannableString
        binding.label.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * When visible is false the label becomes GONE and takes no space. The field's background is
     * replaced in both cases.
     */
    private fun updateErrorState(visible: Boolean, @DrawableRes drawableRes: Int) {
        if (visible) {
            binding.label.visibility = View.VISIBLE
        } else {
            binding.label.visibility = View.GONE
        }
        binding.editText.background = ContextCompat.getDrawable(requireContext(), drawableRes)
    }

    /**
     * Reverses the button changes made by the click handler, restoring the enabled state and the
     * continue label.
     */
    private fun enableContinueButton() {
        binding.button.isEnabled = true
        binding.button.setText(R.string.continue_text)
    }

}
