/*
 * Builds the log-in password page around the AuthorisationViewModel shared with the activity. The
 * entered password goes to AuthorisationActivity, a reset request goes to the view model, and the
 * view model's errorCode flow drives the error text. The login button is disabled while an attempt
 * is pending and is enabled again by every errorCode emission, including null.
 */
package com.cyronia.mileiq.signup

import android.os.Bundle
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
import kotlinx.coroutines.launch

/**
 * Password step of log-in, shown once the email is known to have a password account. A failed
 * log-in shows the error for its status; "forgot password" asks for a reset email.
 */
class SuccessFragment : Fragment() {

    private val viewModel by activityViewModels<AuthorisationViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_success, container, false)
        viewModel.setAppearance(true, true, R.color.steel2)
        val passwordField = view.findViewById<EditText>(R.id.password_field)
        val errorText = view.findViewById<TextView>(R.id.error_text)
        val loginButton = view.findViewById<Button>(R.id.login_button)
        // Read from the shared view model's currentEmail, the same value a reset request sends.
        view.findViewById<TextView>(R.id.email_text).text = viewModel.currentEmail

        loginButton.setOnClickListener {
            val password = passwordField.text.toString()
            // An empty field is ignored without a message. Otherwise the button is disabled so
            // repeated taps don't send the password twice. The host must be an
            // AuthorisationActivity, or the cast throws.
            if (password.isNotEmpty()) {
                loginButton.isEnabled = false
                (requireActivity() as AuthorisationActivity).onPasswordEntered(password)
            }
        }
        view.findViewById<Button>(R.id.forgot_password_button).setOnClickListener {
            viewModel.resetPassword(viewModel.currentEmail)
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collects only while the view is at least started and restarts collection on each
            // start, so errors are applied to the current view and none are handled while it is
            // stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.errorCode.collect { error ->
                    loginButton.isEnabled = true
                    if (error == null) {
                        errorText.visibility = View.GONE
                    } else {
                        errorText.setText(viewModel.errorMessageRes(error.code))
                        errorText.visibility = View.VISIBLE
                    }
                }
            }
        }
        return view
    }

    companion object {
        fun newInstance() = SuccessFragment()
    }
}
