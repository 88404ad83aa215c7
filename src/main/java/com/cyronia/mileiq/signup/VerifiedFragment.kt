/*
 * Runs the sign-up password page against the AuthorisationViewModel shared with the activity. Each
 * change to the text is validated with false, and the create button validates with true and only
 * then calls createAccount. The view model answers through passwordState, whose latest value picks
 * the hint text. Every passwordState emission enables the button again, so the button stays off
 * only from a tap until the next state arrives.
 */
package com.cyronia.mileiq.signup

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cyronia.mileiq.R
import com.cyronia.mileiq.signup.AuthorisationViewModel.PasswordState
import kotlinx.coroutines.launch

/**
 * Password step of sign-up, shown once the email is verified: the password must pass the view
 * model's rules before the account is created.
 */
class VerifiedFragment : Fragment() {

    private val viewModel by activityViewModels<AuthorisationViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_verified, container, false)
        viewModel.setAppearance(true, true, R.color.steel2)
        val passwordField = view.findViewById<EditText>(R.id.password_field)
        val hintText = view.findViewById<TextView>(R.id.password_hint)
        val createButton = view.findViewById<Button>(R.id.create_account_button)

        passwordField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Called with false on every change and with true from the button. The collector
                // below shows rule errors only for states whose showError is set.
                viewModel.validatePassword(s.toString(), false)
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })

        createButton.setOnClickListener {
            val password = passwordField.text.toString()
            // validatePassword returns whether the password passes. Only then is the button
            // disabled and the account created, so a failing tap leaves the button enabled.
            if (viewModel.validatePassword(password, true)) {
                createButton.isEnabled = false
                viewModel.createAccount(requireContext(), password)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.passwordState.collect { state ->
                    val message = when {
                        state is PasswordState.TooShort && state.showError -> R.string.signup_error_invalid_password_too_short
                        state is PasswordState.MissingUppercase && state.showError -> R.string.signup_error_invalid_password_no_uppercase
                        state is PasswordState.MissingDigit && state.showError -> R.string.signup_error_invalid_password_no_digits
                        state is PasswordState.SignupFailed -> R.string.signup_error_unknown
                        else -> null
                    }
                    // Re-enabled on every emitted state, whatever its kind.
                    createButton.isEnabled = true
                    if (message == null) {
                        hintText.visibility = View.GONE
                    } else {
                        hintText.setText(message)
                        hintText.visibility = View.VISIBLE
                    }
                }
            }
        }
        return view
    }

    companion object {
        fun newInstance() = VerifiedFragment()
    }
}
