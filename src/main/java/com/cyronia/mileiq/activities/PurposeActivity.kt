/*
 * A Hilt-injected activity that shows a single fragment, the purposes list, in the shared common
 * layout.
 */
package com.cyronia.mileiq.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cyronia.mileiq.R
import com.cyronia.mileiq.settings.v2.purposes.PurposesFragment
import dagger.hilt.android.AndroidEntryPoint

/**
 * The purposes screen: the business and personal purpose lists, where the user adds their own.
 */
@AndroidEntryPoint
class PurposeActivity : Hilt_PurposeActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common)
        if (savedInstanceState == null) {
            // This runs only on first creation, since the fragment manager restores the fragment
            // after recreation. Replacing it and keeping it off the back stack means back leaves
            // the activity directly.
            showFragment(PurposesFragment::class.java.name, R.id.container, null, shouldReplace = true, addToBackStack = false)
        }
    }

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, PurposeActivity::class.java)
    }
}
