/*
 * A base fragment that takes its hosting activity and builds an AccessibilityHelper on attach,
 * then drops the host reference on detach.
 */
package com.cyronia.mileiq.logout

import android.content.Context
import androidx.fragment.app.Fragment
import app.analytics2.AccessibilityHelper
import com.cyronia.mileiq.activities.FragmentHostingActivityWithBackStack

open class LogoutBaseFragment : Fragment() {

    private var host: FragmentHostingActivityWithBackStack? = null

    protected lateinit var helper: AccessibilityHelper

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The unchecked cast throws ClassCastException if the host is any other activity type.
        host = context as FragmentHostingActivityWithBackStack
        helper = AccessibilityHelper(context)
    }

    override fun onDetach() {
        // After detach, getActivityHost returns null; helper keeps its last value.
        host = null
        super.onDetach()
    }

    protected fun getActivityHost(): FragmentHostingActivityWithBackStack? {
        return host
    }

}
