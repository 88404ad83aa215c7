/*
 * On every start it refreshes the stored push-notification settings from the server. It then posts
 * a completion event on the app's bus whether or not the fetch worked, so the fragment can stop
 * waiting. The fragment drives the dialogs through DialogView, and this activity keeps at most one
 * of them open at a time in a single field.
 */
package com.cyronia.mileiq.activities

import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import app.analytics2.ApiClient2
import app.analytics2.UserManager
import app.prefs.PreferenceStore
import bolts.Task
import com.cyronia.mileiq.R
import com.cyronia.mileiq.fragments.PushNotificationFragment
import com.cyronia.mileiq.torrorio.util.GsonProvider
import events.PushNotificationSettingsLoadCompletedEvent
import navigation.BackPressHandler

/**
 * Hosts PushNotificationFragment, shows its dialogs and lets it take the back press (it saves
 * changed settings before the screen closes). Each start reads the settings from the server into
 * the stored copy the fragment shows.
 */
class PushNotificationsActivity : CommonActivity(), DialogView {
    /**
     * Holds the dialog now showing, or null; each show method dismisses it first.
     */
    private var dialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launchFragment(PushNotificationFragment::class.java.simpleName, PushNotificationFragment::class.java.canonicalName, null)
    }

    override fun onStart() {
        super.onStart()
        // The continuation runs on the UI thread, so storing the settings and posting the event
        // both happen there.
        ApiClient2.fetchPushNotificationSettings(this).continueWith({ task ->
            val settings = if (task.isFaulted) null else task.result?.results
            // A failed fetch or a null result leaves the stored copy as it was.
            if (settings != null) {
                PreferenceStore.putString(this, "PREF_NOTIFICATION_SETTINGS", GsonProvider.getGson().toJson(settings), false)
            }
            UserManager.getEventBus().post(PushNotificationSettingsLoadCompletedEvent())
        }, Task.UI_THREAD_EXECUTOR)
    }

    override fun onBackPressed() {
        val handler = supportFragmentManager.findFragmentById(R.id.container) as? BackPressHandler
        // The default back handling runs when the container holds no BackPressHandler or when its
        // handler returns false.
        if (handler?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }

    override fun showMessage(titleRes: Int, messageRes: Int) {
        dismissDialog()
        // Shows an indeterminate progress dialog that the user cannot cancel.
        dialog = ProgressDialog.show(this, getString(titleRes), getString(messageRes), true)
    }

    override fun showConfirmDialog(titleRes: Int, messageRes: Int, onDismissListener: DialogInterface.OnClickListener) {
        dismissDialog()
        // Back and outside taps cannot cancel this dialog, so the OK listener is the only way out.
        dialog = AlertDialog.Builder(this)
            .setTitle(titleRes)
            .setMessage(messageRes)
            .setCancelable(false)
            .setPositiveButton(R.string.ok, onDismissListener)
            .show()
    }

    override fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    companion object {
        @JvmStatic
        fun getStartIntent(context: Context?): Intent = Intent(context, PushNotificationsActivity::class.java)
    }
}
