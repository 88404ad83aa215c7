/*
 * Shows the signed-in account's email and the choices for moving that account. Each update-email
 * button logs its account type, then posts a navigation event to UpdateEmailFragment on the
 * UserManager bus. A started host activity turns that event into a screen change. The migration
 * container is made visible only for a non-MSA login when the settings manager asks for the
 * subscription screen. Sign-out first asks for confirmation through the host activity's dialog
 * helper, and learn more opens the web view screen at the configured migration URL. The view
 * bindings live from onCreateView until they are released in onDestroyView.
 */
package com.cyronia.mileiq.migration

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder
import com.cyronia.mileiq.R
import com.cyronia.mileiq.activities.WebViewActivity
import com.cyronia.mileiq.events.FragmentNavigationEvent
import com.cyronia.mileiq.facility.Utilities
import com.cyronia.mileiq.service.managers.AnalyticsManager
import com.cyronia.mileiq.service.managers.Settings
import com.cyronia.mileiq.service.managers.UserManager
import app.analytics2.SettingsManager

open class AccountMigrationFragment : MigrationBaseFragment() {

    @BindView(R.id.common_toolbar)
    lateinit var commonToolbar: Toolbar

    @BindView(R.id.account_mail_text_view)
    lateinit var accountMailTextView: TextView

    @BindView(R.id.account_migration_container)
    lateinit var accountMigrationContainer: View
    /**
     * Set when the view is bound in onCreateView and released in onDestroyView; it is null before
     * the first view exists.
     */
    private var unbinder: Unbinder? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        timber.log.Timber.i("AccountMigrationFragment.onCreateView is called")

        val view = inflater.inflate(R.layout.fragment_account_migration, container, false)
        // Binding must come before setupToolbar and updateAccountInfo, because both read the bound
        // lateinit views, which would throw if accessed unbound.
        unbinder = ButterKnife.bind(this, view)
        setupToolbar()
        updateAccountInfo()
        return view
    }

    /**
     * The email is always filled in. The container is only ever made visible, never hidden, so
     * otherwise it keeps the visibility the layout gives it. Example: an MSA login skips the
     * settings check entirely and leaves the layout's state.
     */
    private fun updateAccountInfo() {
        accountMailTextView.text = UserManager.getUserEmail()
        val userManager = UserManager.getInstance()
        if (!userManager.isMsaLogin(activity)) {
            val settings = Settings.getInstance()
            if (SettingsManager.getInstance().shouldShowMSASubscriptionScreen(activity)) {
                accountMigrationContainer.visibility = View.VISIBLE
            }
        }
    }


    private fun setupToolbar() {
        // hostActivity() can be null, and both calls are null-safe, so with no host the toolbar is
        // simply not installed.
        hostActivity()?.setSupportActionBar(commonToolbar)
        hostActivity()?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    @OnClick(R.id.personal_account_sec_button)
    internal fun onClickPersonalAccountSecButton() {
        timber.log.Timber.i("AccountMigrationFragment.onClickPersonalAccountSecButton is called")
        AnalyticsManager.getInstance().track("App Update Email Clicked", AnalyticsManager.createProperties("Account Type", "Personal"))
        // Delivered only while the host activity is registered on the bus, between its onStart and
        // onStop.
        UserManager.getBus().post(FragmentNavigationEvent(UpdateEmailFragment::class.java.name))
    }

    @OnClick(R.id.work_account_sec_button)
    internal fun onClickWorkAccountSecButton() {
        AnalyticsManager.getInstance().track("App Update Email Clicked", AnalyticsManager.createProperties("Account Type", "Work"))
        // This goes to the same screen as the personal button; only the "Account Type" property
        // differs, and no log line is written.
        UserManager.getBus().post(FragmentNavigationEvent(UpdateEmailFragment::class.java.name))
    }

    @OnClick(R.id.signout_button)
    internal fun onClickSignoutButton() {
        timber.log.Timber.i("AccountMigrationFragment.onClickSignoutButton is called")

        // Only the positive button logs out. The negative button is given a null listener, so it
        // just closes the dialog.
        val onLogoutConfirmListener = DialogInterface.OnClickListener { dialog, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Utilities.handleUnauthorized(activity, false, "LogoutActivity")
            }
        }

        // With no host activity no dialog appears, and the click does nothing beyond logging.
        hostActivity()?.showAlertDialog(R.string.signout_alert_title
                , R.string.signout_alert_message
                , R.string.signout_confirm_button
                , R.string.signout_cancel_button
                , onLogoutConfirmListener, null)
    }

    @OnClick(R.id.learn_more_text_view)
    internal fun onClickLearnMore() {
        timber.log.Timber.i("AccountMigrationFragment.onClickLearnMore is called")
        AnalyticsManager.getInstance().logEvent("App Learn More Clicked")

        // The URL comes from Settings, and the title and JavaScript flags travel as extras under
        // these string keys.
        val i = Intent(hostActivity(), WebViewActivity::class.java)
        val settings = Settings.getInstance()
        val url = settings.accountMigrationUrl
        i.putExtra("url", url)
        i.putExtra("EXTRA_TITLE_RES_ID", R.string.account_migration_title)
        i.putExtra("EXTRA_ENABLE_JAVASCRIPT", true)
        i.putExtra("EXTRA_JAVASCRIPT_CLOSE", true)
        hostActivity()?.startActivity(i)
    }

    override fun onDestroyView() {
        // Released before super.onDestroyView, so each bind in onCreateView is paired with one
        // unbind.
        unbinder?.unbind()
        super.onDestroyView()
    }
}
