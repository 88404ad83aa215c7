/*
 * Gives activities shared toolbar setup, fragment add/replace helpers with a fade transition and
 * back-stack naming, and two lifecycle hooks. onStart/onStop open and close the messaging session,
 * and attachBaseContext wraps the context for view inflation. Subclasses call showFragment, which
 * decides between the private add and replace helpers.
 */
package com.cyronia.mileiq.activities

import android.content.Context
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.braze.Braze
import io.github.inflationx.viewpump.ViewPumpContextWrapper

/**
 * Base activity that manages the Braze session for each visible activity and wraps the base
 * context with ViewPumpContextWrapper.
 */
open class BaseActivity : AppCompatActivity() {
    /**
     * Shows the up arrow only when setSupportActionBar produced an action bar; a null toolbar
     * leaves the up arrow off.
     */
    fun setUpToolbar(toolbar: Toolbar?) {
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
    }

    fun setUpToolbarWithTitle(toolbar: Toolbar, titleId: Int) {
        toolbar.title = getString(titleId)
        setUpToolbar(toolbar)
    }

    /**
     * Reuses a fragment found under the given tag, or else builds one by class name through the
     * fragment factory. If it is already visible nothing happens. When replacing and the back
     * stack is not empty, the top entry is popped synchronously first, so the replaced screen does
     * not stay stacked beneath. A null bundle keeps any existing arguments.
     */
    fun showFragment(fragmentCanonicalName: String, @IdRes container: Int, bundle: Bundle? = null, shouldReplace: Boolean, addToBackStack: Boolean = true) {
        var fragment =
            supportFragmentManager.findFragmentByTag(fragmentCanonicalName)
        if (fragment == null) {
            fragment = supportFragmentManager.fragmentFactory.instantiate(
                classLoader,
                fragmentCanonicalName
            )
        }
        if (fragment.isVisible) {
            return
        } else if (supportFragmentManager.backStackEntryCount > 0 && shouldReplace) {
            supportFragmentManager.popBackStackImmediate()
        }
        if (bundle != null) {
            fragment.arguments = bundle
        }
        if (shouldReplace) {
            replaceFragment(fragment, container, addToBackStack)
        } else {
            addFragment(fragment, container, addToBackStack)
        }
    }

    private fun addFragment(fragment: Fragment, container: Int, addToBackStack: Boolean) {
        val ft = supportFragmentManager.beginTransaction()
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        ft.add(container, fragment)
        if (addToBackStack)
            // The back-stack entry is named by the fragment's canonical class name.
            ft.addToBackStack(fragment.javaClass.canonicalName)
        ft.commit()
    }

    private fun replaceFragment(fragment: Fragment, container: Int, addToBackStack: Boolean) {
        val ft = supportFragmentManager.beginTransaction()
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        ft.replace(container, fragment)
        if (addToBackStack)
            ft.addToBackStack(fragment.javaClass.canonicalName)
        ft.commit()
    }

    override fun onStart() {
        super.onStart()
        // Paired with closeSession in onStop, so each started activity holds the session only
        // while it is visible.
        Braze.getInstance(this).openSession(this)
    }

    override fun onStop() {
        super.onStop()
        Braze.getInstance(this).closeSession(this)
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context here lets ViewPump interceptors act on every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }
}
