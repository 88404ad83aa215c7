/*
 * Hosts a drive settings child fragment inside its own layout, gives the activity a titled support
 * toolbar, and asks the host activity to refresh its navigation bar each time the fragment
 * resumes. onAttach requires the activity to implement NavigationBarUpdateCallback and keeps it,
 * and onDetach swaps in a no-op so the field stops pointing at the activity. ButterKnife binds the
 * views in onCreateView and unbinds them in onDestroyView, so the bound fields are valid only
 * between those two calls. The child is added only when the tag lookup finds nothing, so
 * recreating the view does not add a second copy.
 */
package com.cyronia.mileiq.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import butterknife.BindString
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.Unbinder
import com.google.android.material.appbar.AppBarLayout
import com.cyronia.mileiq.R
import alldrives.TorroRioSettingsFragment
import app.util.AppLog
import navigation.NavigationBarUpdateCallback

/**
 * Hosts TorroRioSettingsFragment in a child container and gives it a toolbar titled with the
 * drive detection settings title.
 */
class DriveSettingsHostFragment : Fragment() {

    @BindView(R.id.drive_settings_host_container)
    lateinit var settingsContainer: FrameLayout

    @BindView(R.id.app_bar_layout)
    lateinit var appBarLayout: AppBarLayout

    @BindString(R.string.settings_drive_detection_title)
    lateinit var preferenceHostingFragmentTitle: String

    private lateinit var updateNavigationCallback: NavigationBarUpdateCallback
    private lateinit var unbinder: Unbinder

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Failing here means a host that lacks the callback crashes at attach time, and onResume
        // can call the callback without a type check.
        if (context !is NavigationBarUpdateCallback) {
            throw IllegalStateException(
                "Activity must implement fragment's NavigationBarUpdateCallback."
            )
        } else {
            updateNavigationCallback = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_drive_settings_host, container, false)

        // Binding has to happen before the @BindView and @BindString fields are read; the returned
        // Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view)

        val toolbar = view?.findViewById<Toolbar>(R.id.preference_hosting_toolbar)
        toolbar?.setTitle(R.string.settings_drive_detection_title)

        // The support action bar is set even when the layout has no toolbar
        (activity as AppCompatActivity?)?.setSupportActionBar(toolbar)

        // After recreation the child fragment manager restores the child added earlier under this
        // tag, so a non-null result means it is already present.
        var frag = childFragmentManager.findFragmentByTag("MILE_IQ_DRIVE_SETTINGS_HOSTED_CHILD_FRAGMENT")

        val firstFragment = TorroRioSettingsFragment()
        // The host's own arguments are passed to the child unchanged.
        firstFragment.arguments = arguments

        if (frag == null) {
            childFragmentManager
                .beginTransaction()
                .add(
                    R.id.drive_settings_host_container,
                    firstFragment,
                    "MILE_IQ_DRIVE_SETTINGS_HOSTED_CHILD_FRAGMENT"
                )
                .commit()
        }

        return view
    }

    override fun onDestroyView() {
        unbinder.unbind()
        super.onDestroyView()
    }

    override fun onDetach() {
        AppLog.logInfo("PreferenceHostingFragment.onDetach")
        // Assigning a no-op instead of clearing the field keeps the lateinit field initialized, so
        // a later updateNavigationBar call does nothing rather than reaching the detached
        // activity.
        updateNavigationCallback = NO_OP_CALLBACK
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()

        // The bound title string is announced on every resume, and then the activity refreshes its
        // navigation bar.
        view?.announceForAccessibility(preferenceHostingFragmentTitle)
        updateNavigationCallback.updateNavigationBar()
    }

    companion object {
        /**
         * Shared stateless callback whose updateNavigationBar does nothing.
         */
        private val NO_OP_CALLBACK = object : NavigationBarUpdateCallback {
            override fun updateNavigationBar() {
                // no-op
            }
        }

    }

}
