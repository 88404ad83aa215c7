/*
 * Shows a system outage screen for account migration that offers no retry, only a way to contact
 * support or leave. ButterKnife binds the views in onCreateView and releases them in
 * onDestroyView. Both the toolbar's up arrow and the back button pop the fragment back stack.
 */
package com.cyronia.mileiq.migration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder
import com.cyronia.mileiq.R
import com.cyronia.mileiq.support.ContactSupport
import com.cyronia.mileiq.facility.Utilities
import navigation.BackPressHandler
import timber.log.Timber as a_2

class MigrationSystemOutageFragment() : MigrationBaseFragment(), BackPressHandler {
    @BindView(R.id.common_toolbar)
    lateinit var commonToolbar: Toolbar
    private var unbinder: Unbinder? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        a_2.i("MigrationSystemOutageFragment.onCreateView is called")

        val view = inflater.inflate(
            R.layout.fragment_account_migration_system_outagae,
            container,
            false
        )
        // Bind first, because setupToolbar reads the lateinit commonToolbar that this call fills
        // in.
        unbinder = ButterKnife.bind(this, view)
        setupToolbar()
        return view

    }

    override fun onResume() {
        super.onResume()
        // The announcement runs on every resume, not only the first time the screen is shown.
        view?.announceForAccessibility(getString(R.string.account_title_check_office_365_eligibility))
    }

    private fun setupToolbar() {
        getHostingActivity()?.run {
            setSupportActionBar(commonToolbar)
        }
        getHostingActivity()?.supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
        }
        // Hides any forced soft keyboard before popping, so the keyboard does not carry over to
        // the previous screen.
        commonToolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Utilities.hideForcedKeyboard(activity)
                com.cyronia.mileiq.facility.Utilities.popBackStackIfAny(fragmentManager)
            }
        })
    }

    /**
     * Pops the back stack directly and returns true so the back press counts as handled.
     */
    override fun onBackPressed(): Boolean {
        com.cyronia.mileiq.facility.Utilities.popBackStackIfAny(fragmentManager)
        return true
    }

    @OnClick(R.id.migration_contact_us_button)
    fun onClickContactUs() {
        a_2.i("MigrationSystemOutageFragment.onClickContactUs is called")
        // A new ContactSupport is created on each tap and launched with the current activity,
        // which is null if the fragment has been detached.
        val contact = ContactSupport()
        contact.launch(activity)
    }

    override fun onDestroyView() {
        unbinder?.unbind()
        super.onDestroyView()
    }

}
