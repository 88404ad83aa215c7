/*
 * A debug form built in code: three text fields and a button. Tapping the button passes the
 * entered error, count and percent to the shared API client and closes the screen.
 */
package com.cyronia.mileiq.activities

import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import app.analytics2.ApiClient2

/**
 * Debug screen for testing how the app meets API errors: the API client asks the server for the
 * given error on the next requests (ApiClient2.setInjectedError), on the given count of requests
 * and percent of them.
 */
class TestApiErrorActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val error = EditText(this).apply { hint = "Error to request (e.g. 500)" }
        val count = EditText(this).apply {
            hint = "Number of requests"
            inputType = InputType.TYPE_CLASS_NUMBER
        }
        val percent = EditText(this).apply {
            hint = "Percent of requests"
            inputType = InputType.TYPE_CLASS_NUMBER
        }
        val apply = Button(this).apply { text = "Set" }
        apply.setOnClickListener {
            // An empty error becomes null, and count and percent fall back to 1 and 100 when empty
            // or unparsable. For example, "503", "" and "50" give ("503", 1, 50), and a count too
            // large for an Int also falls back to 1.
            ApiClient2.getInstance().setInjectedError(
                error.text.toString().ifEmpty { null },
                count.text.toString().toIntOrNull() ?: 1,
                percent.text.toString().toIntOrNull() ?: 100
            )
            finish()
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(error)
            addView(count)
            addView(percent)
            addView(apply)
        })
    }

}
