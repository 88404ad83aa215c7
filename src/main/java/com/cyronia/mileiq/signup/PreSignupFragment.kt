/*
 * Shows the entry screen of authorisation and passes both choices to the AuthorisationViewModel
 * shared with the activity, which decides what comes next. The fragment keeps no state of its own.
 */
package com.cyronia.mileiq.signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.cyronia.mileiq.R

/**
 * First screen of sign-in: choose to sign up or to log in.
 */
class PreSignupFragment : Fragment() {

    private val viewModel by activityViewModels<AuthorisationViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_pre_signup, container, false)
        // The password pages make the same call with true, true and steel2, so each page restates
        // the host's look when its view is made rather than keeping the previous page's look.
        viewModel.setAppearance(false, false, R.color.splash)
        view.findViewById<Button>(R.id.signup_button).setOnClickListener { viewModel.onSignupClicked(requireContext()) }
        view.findViewById<Button>(R.id.login_button).setOnClickListener { viewModel.onLoginClicked() }
        return view
    }

    companion object {
        fun newInstance() = PreSignupFragment()
    }
}
