package com.cyronia.mileiq.activities

import android.os.Bundle
import com.cyronia.mileiq.R
import com.cyronia.mileiq.fragments.ReferralFragment

/**
 * Hosts the refer-a-friend screen.
 */
class ReferralActivity : FragmentHostingActivityWithBackStack() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            showFragment(ReferralFragment::class.java.name, false)
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_common

    override fun getContainerResId(): Int = R.id.container
}
