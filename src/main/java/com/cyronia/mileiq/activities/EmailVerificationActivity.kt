/*
 * Stores the email from the launching intent and shows the pending-verification page on a fresh
 * start. It answers that page's two callbacks by reopening the sign-in/sign-up activity with the
 * same email and finishing this one; only sign-out ends the session first.
 */
package com.cyronia.mileiq.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import api.AuthApi
import app.prefs.PreferenceStore
import com.cyronia.mileiq.R
import com.cyronia.mileiq.signup.BaseSignupFragment
import com.cyronia.mileiq.signup.EmailVerificationPendingFragment

/**
 * Shown after a sign-up the service answers with "verify your email" (code 209): the waiting page
 * for the new account's address, with a way back to the sign-up form.
 */
class EmailVerificationActivity : BaseActivity(), BaseSignupFragment.SignupListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_container)

        // The waiting page shows the sign-in email it reads from the preferences when attached,
        // so the address being verified is stored first.
        PreferenceStore.putString(this, "PREF_EMAIL", intent.getStringExtra("Email"), true)

        // This runs only on a fresh start: after recreation the fragment manager restores the
        // existing page, and replacing it again would throw that state away.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, EmailVerificationPendingFragment())
                    .commit()
        }
    }

    /**
     * No call in the program asks for another verification mail; a sign-up submitted again for
     * the address is what makes the service send one, so this returns to the sign-up form.
     */
    override fun onResendEmail() {
        startActivity(SigninSignupActivity.createIntent(this, intent.getStringExtra("Email"), false))
        finish()
    }

    override fun onSignOut() {
        // The session is ended before the sign-up form opens; onResendEmail goes to the same form
        // without signing out.
        AuthApi.getInstance().signOut(this)
        startActivity(SigninSignupActivity.createIntent(this, intent.getStringExtra("Email"), false))
        finish()
    }

    companion object {

        /**
         * JvmStatic lets Java callers use EmailVerificationActivity.createIntent without going
         * through Companion. The extra is stored under "Email", the same key that onCreate and
         * both callbacks read back.
         */
        @JvmStatic
        fun createIntent(context: Context, email: String): Intent {
            val intent = Intent(context, EmailVerificationActivity::class.java)
            intent.putExtra("Email", email)
            return intent
        }
    }
}
