/*
 * One screen whose only action is the accept button. The click builds an explicit intent for
 * AuthorisationActivity, forwards the launch details, starts it and ends this activity.
 */
package com.cyronia.mileiq.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.cyronia.mileiq.R
import com.cyronia.mileiq.signup.AuthorisationActivity

/**
 * Tells a new user what the app records and sends before sign-in; agreeing opens the sign-in
 * screen with the launch intent's data, extras and action.
 */
class NoticeAndConsentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notice_and_consent)
        findViewById<Button>(R.id.notice_and_consent_accept).setOnClickListener {
            val signIn = Intent(this, AuthorisationActivity::class.java)
            signIn.data = intent.data
            signIn.putExtras(intent)
            // An empty or missing action is not copied, so the sign-in intent keeps no action of
            // its own.
            if (!intent.action.isNullOrEmpty()) {
                signIn.action = intent.action
            }
            startActivity(signIn)
            // Finishing removes the consent screen from the task, so back from sign-in leaves the
            // app instead of showing it again.
            finish()
        }
    }
}
