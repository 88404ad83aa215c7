/*
 * Shows a network outage screen during account migration and lets the user retry once a connection
 * is back. onCreateView binds the views, sets up the toolbar, gets the MigrationEmailViewModel
 * from the hosting activity and logs a network error event. A try again tap checks connectivity
 * first. With a network it shows progress and calls migrateAccount; without one it shows a bar,
 * and a delayed HideViewTask hides the bar again after the duration set in Settings.
 */
package com.cyronia.mileiq.migration

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder
import com.cyronia.mileiq.R
import app.prefs.PreferenceStore
import com.cyronia.mileiq.facility.Utilities
import com.cyronia.mileiq.migration.viewmodel.MigrationEmailViewModel
import com.cyronia.mileiq.service.util.DateHelper
import com.cyronia.mileiq.service.managers.AnalyticsManager
import com.cyronia.mileiq.service.managers.Settings
import timber.log.Timber as a_2

class MigrationNetworkOutageFragment : MigrationBaseFragment() {
    @BindView(R.id.common_toolbar)
    lateinit var commonToolbar: Toolbar
    private var unbinder: Unbinder? = null
    private lateinit var migrationEmailViewModel: MigrationEmailViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        a_2.i("AccountMigrationFragment.onCreateView is called")
        val view = inflater.inflate(R.layout.fragment_network_outage, container, false)
        unbinder = ButterKnife.bind(this, view)
        setupToolbar()

        migrationEmailViewModel = ViewModelProvider(getHostingActivity()!!).get(
            MigrationEmailViewModel::class.java)

        // This event is logged each time the view is created, not only the first time the screen
        // is shown.
        AnalyticsManager.getInstance().trackEvent(
            "App Migration Error",
            AnalyticsManager.eventParams(
                "Error Type", "Network",
                "Screen Type", "NA"
            )
        )

        return view

    }

    @OnClick(R.id.network_outage_try_again_button)
    fun onClickTryAgainButton() {
        a_2.i("MigrationNetworkOutageFragment.onClickTryAgainButton is called")
        AnalyticsManager.getInstance().trackSimpleEvent("App migration try again")

        // The !! throws if the fragment is no longer attached to an activity when the tap is
        // handled.
        if (DateHelper.isNetworkAvailable(activity!!)) {
            a_2.i("MigrationNetworkOutageFragment.onClickTryAgainButton network is available")
            retryMigration()
        } else {
            a_2.i("MigrationNetworkOutageFragment.onClickTryAgainButton network is unavailable")
            showNetworkUnavailableBar(view)
        }
    }

    override fun onResume() {
        super.onResume()
        view?.announceForAccessibility(getString(R.string.account_title_check_office_365_eligibility))
    }

    private fun retryMigration() {
        // Progress is shown before migrateAccount starts. The stored refresh token is passed, with
        // an empty string as the default.
        getHostingActivity()?.showProgress(R.string.progress_title_wait, R.string.migration_in_progress)
        migrationEmailViewModel.migrateAccount(
            activity!!,
            PreferenceStore.getString(
                activity,
                "PREF_MSA_REFRESH_TOKEN",
                ""
            )
        )

    }

    private fun showNetworkUnavailableBar(view: View?) {
        // If the view is null, every step here does nothing except the handler post, and the
        // posted task then does nothing either.
        val networkUnavailableBar = view?.findViewById<View>(R.id.network_unavailable_bar)
        networkUnavailableBar?.visibility = View.VISIBLE
        view?.announceForAccessibility(getString(R.string.network_unavailable_bar_text_message))
        // Handler() uses the calling thread's Looper, which is the main thread in this click path,
        // so the bar is hidden on the UI thread.
        val mHandler = Handler()
        mHandler.postDelayed(HideViewTask(networkUnavailableBar), Settings.getInstance().networkBarDuration)
    }

    private fun setupToolbar() {
        getHostingActivity()?.run {
            setSupportActionBar(commonToolbar)
        }
        getHostingActivity()?.supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
        }
        commonToolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Utilities.hideForcedKeyboard(activity)
                Utilities.popBackStackIfAny(fragmentManager)
            }
        })
    }

    override fun onDestroyView() {
        unbinder?.unbind()
        super.onDestroyView()
    }

    /**
     * A nested class, not an inner one, so the posted task holds only the bar and not the
     * fragment. It sets INVISIBLE rather than GONE, so the bar keeps its layout space.
     */
    private class HideViewTask(private val view: View?) : Runnable {
        override fun run() {
            view?.visibility = View.INVISIBLE
        }
    }
}
