/*
 * Callers pass launchFragment a tag, a fragment class name and arguments; refreshMenu rebuilds the
 * options menu, and any index change closes the activity.
 */
package com.cyronia.mileiq.activities

import alldrives.FragmentCallbacks
import android.os.Bundle
import com.cyronia.mileiq.R

/**
 * An activity that shows one screen fragment, named by class, in its container; the fragment
 * brings its own toolbar. It is the host its CallbackFragments report to.
 */
open class CommonActivity : BaseActivity(), FragmentCallbacks {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common)
    }

    /**
     * Shows the fragment unless one with this tag is already there (after recreation the
     * fragment manager restores it).
     */
    fun launchFragment(tag: String, fragmentCanonicalName: String?, args: Bundle?) {
        // A null class name does nothing.
        if (fragmentCanonicalName == null || supportFragmentManager.findFragmentByTag(tag) != null) {
            return
        }
        // The fragment factory makes the fragment from its class name; the arguments are set
        // before the commit, and replace removes whatever the container held.
        val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, fragmentCanonicalName)
        fragment.arguments = args
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment, tag)
            .commit()
    }

    override fun refreshMenu() {
        // Makes the system recreate the options menu the next time it is shown.
        invalidateOptionsMenu()
    }

    /** The screens hosted here sit above the drive list, so going to it means closing this one. */
    override fun onIndexChanged(index: Int) {
        finish()
    }
}
