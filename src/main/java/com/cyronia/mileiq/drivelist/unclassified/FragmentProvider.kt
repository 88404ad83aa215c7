/*
 * Returns the same fragment instance on every call, acting as a producer.
 */
package com.cyronia.mileiq.drivelist.unclassified

import androidx.fragment.app.Fragment

class FragmentProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
