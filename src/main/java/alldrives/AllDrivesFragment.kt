/*
 * Shows a React Native screen called "ReactAllDrives" inside a fragment whose hosting activity
 * must implement Callbacks. onCreateView builds a root view, gets the shared instance manager from
 * MIQReactInstanceManager, and starts the React app with the month, year and source from
 * createArguments plus user and server settings. The resume, pause and destroy callbacks are
 * passed on to the instance manager. While resumed, the fragment registers itself with the
 * activity so back presses reach React.
 */
package alldrives

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.analytics2.SettingsManager
import app.analytics2.UserManager
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactRootView
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.cyronia.mileiq.R
import com.cyronia.mileiq.drivelist.DriveListActivityViewModel
import com.cyronia.mileiq.react.MIQReactInstanceManager
import com.cyronia.mileiq.react.ReactUtils
import com.cyronia.mileiq.service.ServerConfig
import navigation.BackPressHandler
import logging.Logger2

class AllDrivesFragment : Fragment(), BackPressHandler {

    /**
     * Implemented by the hosting activity. setHostFragment tells the activity which fragment gets
     * back presses. The DefaultHardwareBackBtnHandler side is handed to onHostResume for back
     * presses that React does not handle.
     */
    interface Callbacks : DefaultHardwareBackBtnHandler {
        fun setHostFragment(hostFragment: BackPressHandler?)
    }

    companion object {
        private val TAG = AllDrivesFragment::class.java.simpleName

        /**
         * These keys must match the ones read back in createReactArguments.
         */
        fun createArguments(month: Int, year: Int, source: String?): Bundle {
            val bundle = Bundle()
            bundle.putInt("month", month)
            bundle.putInt("year", year)
            bundle.putString("source", source)
            return bundle
        }

        /**
         * Used before onAttach and after onDetach, so lifecycle methods can call callbacks without
         * null checks.
         */
        private val NO_OP_CALLBACKS: Callbacks = object : Callbacks {
            override fun invokeDefaultOnBackPressed() = Unit
            override fun setHostFragment(hostFragment: BackPressHandler?) = Unit
        }
    }

    private var callbacks = NO_OP_CALLBACKS

    private var reactRootView: ReactRootView? = null
    private var reactInstanceManager: ReactInstanceManager? = null

    private val viewModel: DriveListActivityViewModel by activityViewModels()

    // In React developer mode, asks for the permission to draw over other apps if it is missing.
    private fun checkOverlayPermission() {
        // Returns early on versions below M, where Settings.canDrawOverlays does not exist,
        // outside developer mode, or when the permission is already granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !ReactUtils.isDeveloperModeEnabled() || Settings.canDrawOverlays(requireActivity())) {
            return
        }

        val actionManageOverlayPernission: String = Settings.ACTION_MANAGE_OVERLAY_PERMISSION

        startActivityForResult(Intent(actionManageOverlayPernission, Uri.parse("package:" + requireActivity().packageName)), 0)
    }

    private fun createReactArguments(arguments: Bundle?): Bundle {

        val args = Bundle()

        // With no arguments, month, year and source are left out of the bundle. A missing int key
        // reads as 0.
        arguments?.let {
            args.putInt("month", it.getInt("month"))
            args.putInt("year", it.getInt("year"))
            args.putString("source", it.getString("source"))
        }
        args.putBoolean("isMilitaryTimeFormat", DateFormat.is24HourFormat(activity))

        args.putBoolean("useMetric", UserManager.getInstance().useMetric)
        args.putString("miqBaseUrl", ServerConfig.getApiUrl() + "/1/")
        args.putString("userId",UserManager.getCurrentObjectId())
        args.putString("userCountry",UserManager.getInstance().country)
        args.putBoolean("showAddDrive", SettingsManager.getInstance().shouldShowAddDrives(activity))
        args.putString("dashboardUrl", ServerConfig.getBaseUrl())
        args.putString("miqBigDataUrl", ServerConfig.getBigDataUrl() + "/client/profile/")
        // Premium status is passed as an Int, not a Boolean.
        args.putInt("isPremium", UserManager.getInstance().isPremium.toInt())

        return args
    }

    override fun onAttach(context: Context) {
        Logger2.log("%s: onAttach", TAG)
        super.onAttach(context)
        // Fails fast when attached to an activity that cannot receive back-press registration.
        if (activity !is Callbacks) {
            throw ClassCastException("Hosting activity must implement Callbacks")
        }
        // Casts through activity rather than context, matching the check above.
        callbacks = activity as Callbacks
    }

    /**
     * Returns true only when a React instance exists, so React gets the back press. Otherwise
     * false lets the host activity handle it.
     */
    override fun onBackPressed(): Boolean {
        val manager = reactInstanceManager
        return if (manager != null) {
            manager.onBackPressed()
            true
        } else false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger2.log("%s: onCreateView", TAG)
        reactRootView = ReactRootView(activity).apply {
            setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.background_medium))
        }
        // May open the system settings screen, but the React app still starts below.
        checkOverlayPermission()
        reactInstanceManager = MIQReactInstanceManager.getInstance()
                .getReactInstanceManager(requireActivity().application, requireActivity())
        // The component name must match the name the JavaScript side registers.
        reactRootView?.startReactApplication(reactInstanceManager, "ReactAllDrives", createReactArguments(arguments))
        Logger2.log("Events: this")
        return reactRootView
    }

    override fun onDestroy() {
        Logger2.log("%s: onDestroy", TAG)
        super.onDestroy()
        // Unmounts the view before the instance manager is told the host is destroyed.
        reactRootView?.unmountReactApplication()
        reactInstanceManager?.onHostDestroy(activity)
        Logger2.log("Events: null")
    }

    override fun onDetach() {
        Logger2.log("%s: onDetach", TAG)
        // Restores the no-op callbacks so later calls never reach the detached activity.
        callbacks = NO_OP_CALLBACKS
        super.onDetach()
    }

    override fun onPause() {
        Logger2.log("%s: onPause", TAG)
        super.onPause()
        // Unregisters on pause and registers again on resume, so only a resumed fragment receives
        // back presses.
        callbacks.setHostFragment(null)
        reactInstanceManager?.onHostPause(activity)
        Logger2.log("Events: null")
    }

    override fun onResume() {
        Logger2.log("%s: onResume", TAG)
        super.onResume()
        callbacks.setHostFragment(this)
        // callbacks is passed as the back button handler. React calls invokeDefaultOnBackPressed
        // when the JavaScript side does not handle back.
        reactInstanceManager?.onHostResume(activity, callbacks)
        Logger2.log("Events: this")
    }
}
