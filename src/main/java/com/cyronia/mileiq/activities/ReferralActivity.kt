/*
 * Shows the referral fragment on first creation and answers its FragmentHost calls. Titles go to
 * the activity title, a fragment resume rebuilds the options menu, and both result calls set the
 * result code and end the activity.
 */
package com.cyronia.mileiq.activities

import android.os.Bundle
import com.cyronia.mileiq.R
import com.cyronia.mileiq.fragments.FragmentHost
import com.cyronia.mileiq.fragments.ReferralFragment

/**
 * Hosts the refer-a-friend screen; the fragment reports to it as its FragmentHost (it closes the
 * screen when the account has no referral offer).
 */
class ReferralActivity : FragmentHostingActivityWithBackStack(), FragmentHost {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            showFragment(ReferralFragment::class.java.name, false)
        }
    }

    override fun getLayoutResId(): Int = R.layout.activity_common

    override fun getContainerResId(): Int = R.id.container

    override fun updateTitle(stringResId: Int) {
        setTitle(stringResId)
    }

    /** Nothing around the fragment to reload: its own toolbar is the screen's bar. */
    override fun refreshContent() {
    }

    override fun onFragmentResumed() {
        invalidateOptionsMenu()
    }

    /**
     * Has the same effect as closeWithResult: the code is set before finish, so the caller
     * receives it.
     */
    override fun finishWithResult(resultCode: Int) {
        setResult(resultCode)
        finish()
    }

    override fun closeWithResult(resultCode: Int) {
        setResult(resultCode)
        finish()
    }
}
