/*
 * Shows the screen for a failed account migration, with a try again button that reruns the
 * migration through MigrationEmailViewModel and a link that opens ContactSupport. ButterKnife
 * binds the views in onCreateView, the toolbar is set up right after binding, and the bindings are
 * released in onDestroyView. The attempt counter lives in the companion object, so every instance
 * in the process shares it. Each try again tap raises the counter, reports it to analytics, shows
 * a progress dialog and starts the migration. Once the counter passes maxTryAgainCount, the next
 * view created hides the button.
 */
package com.cyronia.mileiq.migration

import android.os.Bundle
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
import com.cyronia.mileiq.support.ContactSupport
import com.cyronia.mileiq.components.BrandButton
import app.prefs.PreferenceStore
import com.cyronia.mileiq.facility.Utilities
import navigation.BackPressHandler
import com.cyronia.mileiq.migration.viewmodel.MigrationEmailViewModel
import com.cyronia.mileiq.service.managers.AnalyticsManager
import timber.log.Timber as a_2

class MigrationFailedOutageFragment() : MigrationBaseFragment(), BackPressHandler {
    @BindView(R.id.common_toolbar)
    lateinit var commonToolbar: Toolbar
    private var unbinder: Unbinder? = null
    /**
     * Upper bound checked against tryAgainCount in onCreateView. The counter starts at 1, so three
     * taps bring it to 4, and every view created after that hides the button.
     */
    private val maxTryAgainCount = 3
    /**
     * Obtained through the hosting activity, so the same instance is shared with the activity's
     * other fragments; only the try again handler uses it.
     */
    private lateinit var migrationEmailViewModel: MigrationEmailViewModel
    @BindView(R.id.migration_outage_try_again_btn)
    lateinit var tryAgainButton: BrandButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        a_2.i("MigrationFailedOutageFragment.onCreateView is called")

        val view = inflater.inflate(
            R.layout.fragment_account_migration_failed_outagae,
            container,
            false
        )
        // Binding must come before setupToolbar and the visibility check, because both use
        // lateinit fields that ButterKnife fills in here.
        unbinder = ButterKnife.bind(this, view)
        setupToolbar()
        // The !! throws if no hosting activity is available at this point.
        migrationEmailViewModel = ViewModelProvider(getHostingActivity()!!).get(
            MigrationEmailViewModel::class.java)
        // This is checked only when the view is created, so a button already on screen stays
        // visible until the view is rebuilt.
        if (tryAgainCount > maxTryAgainCount) {
            tryAgainButton.visibility =View.GONE
        }
        return view

    }

    override fun onResume() {
        super.onResume()
        view?.announceForAccessibility(getString(R.string.account_title_check_office_365_eligibility))
    }

    private fun setupToolbar() {
        getHostingActivity()?.run {
            setSupportActionBar(commonToolbar)
        }
        getHostingActivity()?.supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
        }
        // The up arrow hides the soft keyboard and then pops the back stack, which is the same
        // step onBackPressed takes.
        commonToolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Utilities.hideForcedKeyboard(activity)
                com.cyronia.mileiq.facility.Utilities.popBackStackIfAny(fragmentManager)
            }
        })
    }

    /**
     * Pops the back stack itself and returns true to report the back press as handled.
     */
    override fun onBackPressed(): Boolean {
        com.cyronia.mileiq.facility.Utilities.popBackStackIfAny(fragmentManager)
        return true
    }

    @OnClick(R.id.migration_outage_try_again_btn)
    fun onClickMigrationTryAgain() {
        a_2.i("MigrationFailedOutageFragment.onClickMigrationTryAgain is called")
        // The counter is raised before the analytics event, so the first tap reports 2.
        incrementTryAgainCount()
        AnalyticsManager.getInstance().trackEvent(
            "App migration try again",
            AnalyticsManager.eventParams(
                "App migration try again count",
                tryAgainCount
            )
        )
        getHostingActivity()?.showProgress(R.string.progress_title_wait, R.string.migration_in_progress)
        // Passes the refresh token stored under PREF_MSA_REFRESH_TOKEN, with an empty string as
        // the default when none is stored.
        migrationEmailViewModel.migrateAccount(
            activity!!,
            PreferenceStore.getString(
                activity,
                "PREF_MSA_REFRESH_TOKEN",
                ""
            )
        )
    }

    @OnClick(R.id.contact_us_text_view)
    fun onClickContactUs() {
        a_2.i("MigrationFailedOutageFragment.onClickContactUs is called")
        val contact = ContactSupport()
        contact.launch(activity)
    }

    override fun onDestroyView() {
        // Unbinding before super releases ButterKnife's references to this view, so the bound
        // fields must not be used afterwards.
        unbinder?.unbind()
        super.onDestroyView()
    }

    companion object {

        // Number of migration attempts; the try again button is hidden once it exceeds maxTryAgainCount.
        private var tryAgainCount = 1
        /**
         * The getter and setter let other code read or reset the shared counter. Setting it back
         * to 1, for example, keeps the button visible on the next view.
         */
        fun getTryAgainCount(): Int {
            return tryAgainCount
        }

        fun setTryAgainCount(count: Int) {
            tryAgainCount = count
        }

        /**
         * Goes through the getter and setter rather than the field, and logs the new value.
         */
        fun incrementTryAgainCount() {
            setTryAgainCount(getTryAgainCount() + 1)
            a_2.i("MigrationFailedOutageFragment.incrementCountOfTryAgain is called. Current count is %s",
                getTryAgainCount()
            )
        }


    }

}
