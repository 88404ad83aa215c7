/*
 * Hosts a preference fragment whose three switches each read a stored value on creation and write
 * it back on toggle. After every toggle it checks whether the user record has unsaved changes and,
 * if so, pushes it to the server through UserManager. Only changes that touch the user record
 * cause a network call.
 */
package com.cyronia.mileiq.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import app.analytics2.UserManager
import com.cyronia.mileiq.R

/**
 * The notification settings the settings screen summarises: a notification after each drive
 * (kept on the device) and the weekly and monthly summary e-mails (kept on the user, sent to the
 * server when changed).
 */
class NotificationsActivity : CommonActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launchFragment(NotificationsFragment::class.java.simpleName, NotificationsFragment::class.java.name, null)
    }

    class NotificationsFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            addPreferencesFromResource(R.xml.notifications)
            val userManager = UserManager.getInstance()
            // Drive notifications are read and written through a context, while the two e-mail
            // switches go through the shared UserManager instance.
            bind("prefs_notifications_drive", UserManager.isDriveNotificationsEnabled(requireContext())) {
                UserManager.setDriveNotificationsEnabled(requireContext(), it)
            }
            bind("prefs_notifications_weekly", UserManager.isSendWeekly()) { userManager.setSendWeekly(it) }
            bind("prefs_notifications_monthly", UserManager.isSendMonthly()) { userManager.setSendMonthly(it) }
        }

        private fun bind(key: String, checked: Boolean, onChanged: (Boolean) -> Unit) {
            // The !! throws if the key is missing from R.xml.notifications, so each key passed
            // here must match the XML.
            val preference = findPreference<SwitchPreference>(key)!!
            preference.isChecked = checked
            preference.setOnPreferenceChangeListener { _, value ->
                onChanged(value as Boolean)
                val userManager = UserManager.getInstance()
                if (userManager.isUserDirty) {
                    userManager.updateRemoteUser(activity)
                }
                // Returning true lets the switch keep the new state; the change listener runs
                // before the preference stores it.
                true
            }
        }
    }

    companion object {
        @JvmStatic
        fun getStartIntent(context: Context?): Intent = Intent(context, NotificationsActivity::class.java)
    }
}
