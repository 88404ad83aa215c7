/*
 * Hosts the main screen: a drawer menu beside a fragment container, plus deep-link routing, debug
 * tools, and sign-in and auto-resume checks. onCreate inflates the binding, wires the drawer and
 * builds the menu, then restores the saved fragment or opens the drives list, and routes the
 * intent's deep link last. Menu rows are appended to menuItems in a fixed order, and each add
 * method records its row position in an index field. launchFragment uses those indices to select
 * the row, show the fragment and record currentState, which onSaveInstanceState writes out. A
 * back-stack listener maps the top fragment back to a row, and lifecycle-bound subscribers reach
 * internal state through the peek accessors.
 */
package com.cyronia.mileiq.drivelist

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyronia.mileiq.R
import com.cyronia.mileiq.activities.AddUnifiedVehiclesActivity
import com.cyronia.mileiq.activities.DebugCalendarActivity
import com.cyronia.mileiq.activities.DeviceSettingsCheckActivity
import com.cyronia.mileiq.activities.TaldaVelActivity
import com.cyronia.mileiq.activities.NamedLocationActivity
import com.cyronia.mileiq.activities.PurposeActivity
import com.cyronia.mileiq.activities.SubscriptionActivity
import com.cyronia.mileiq.activities.TestApiErrorActivity
import com.cyronia.mileiq.activities.TutorialLauncher
import com.cyronia.mileiq.activities.WebViewActivity
import com.cyronia.mileiq.drivelist.map.FullscreenMapActivity
import com.cyronia.mileiq.drivelist.map.model.MapData
import com.cyronia.mileiq.drivelist.unclassified.DriveListFragment
import com.cyronia.mileiq.facility.Utilities
import com.cyronia.mileiq.monthslist.MonthsFragment
import com.cyronia.mileiq.permissions.ui.PermissionsActivity
import com.cyronia.mileiq.reports.ReportsToOrgActivity
import com.cyronia.mileiq.service.BrazeAttributesForPushesWorker
import com.cyronia.mileiq.service.service.FcmRegistrationWorker
import com.cyronia.mileiq.service.service.HeartbeatWorker
import com.cyronia.mileiq.service.service.LoadSettingsWorker
import com.cyronia.mileiq.service.service.UploadLogsWorker
import com.cyronia.mileiq.settings.AccountSettingsFragment
import com.cyronia.mileiq.settings.DriveSettingsHostFragment
import com.cyronia.mileiq.settings.v2.purposes.PurposesFragment
import com.cyronia.mileiq.signup.AuthorisationActivity
import com.cyronia.mileiq.subscription.SubscriptionCarouselFragment
import app.analytics2.AnalyticsCoreManager
import app.analytics2.SettingsManager
import app.analytics2.UserManager
import app.analytics2.UserPreferences
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.DrawerFragmentBinding
import app.menu.DrawerAdapter
import app.menu.DrawerItem
import events.LogoutRequest
import com.squareup.otto.Subscribe as h_2
import app.report.LaunchDarklyManager
import alldrives.AllDrivesFragment
import alldrives.FragmentCallbacks
import alldrives.HelpFragment
import alldrives.SubscriptionFragment
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch
import m3.VisualInspectorMode
import preferences.SettingsFragment
import app.prefs.PreferenceStore
import app.account.ReportFragment
import app.drivelist.FragmentUiState
import app.support.SupportManager
import app.telemetry.NavigationTelemetry.NavigationItem
import app.trip.prefs.DriveSyncManager
import navigation.BackPressHandler
import ui.ThemeHelper
import extensions.hide
import extensions.show
import app.util.AppLog
import app.util.NotificationHelper
import app.util.PermissionUtility
import app.util.Utilities2
import vehicledetails.VehicleDetailsFragment
import app.settings.vehicles.SettingsVehiclesFragment

@AndroidEntryPoint
class MainDriveListActivity : Hilt_MainDriveListActivity(),
    FragmentCallbacks,
    AllDrivesFragment.Callbacks,
    MonthsFragment.Callbacks {

    /**
     * Keys under which onSaveInstanceState stores the last launchFragment destination (fragment
     * name, menu position, argument bundle). onCreate reads them back to restore that destination.
     */
    companion object {
        private const val FRAGMENT_NAME_KEY = "fragment_name"
        private const val POSITION_KEY = "position"
        private const val BUNDLE_KEY = "bundle"

        /**
         * The intent carries no data, so handleDeepLink does nothing for it, and onCreate opens
         * the drives list unless a saved state names another fragment.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, MainDriveListActivity::class.java)
        }
    }

    // region Fields
    private lateinit var binding: DrawerFragmentBinding
    /**
     * Scoped to this activity by viewModels(). Supplies the current and selected month/year, the
     * user id and the navigation telemetry used throughout the class.
     */
    private val viewModel: DriveListActivityViewModel by viewModels()
    private var currentTheme: BackPressHandler? = null

    @Inject
    internal lateinit var ldManager: LaunchDarklyManager

    private lateinit var currentState: FragmentUiState

    /**
     * Drawer row positions. Each add*MenuItem stores menu.size just before appending, so each
     * index equals its row's position. upgradeIndex is never reassigned and stays -1, so the
     * subscription screens have no row. torroRioIndex copies it when that row is hidden, and the
     * label updaters skip negative indices. Example with every row shown: drives 0, all drives 1,
     * months 2, settings 3, drive detection 4, help 5.
     */
    private var upgradeIndex = -1
    private var drivesIndex = 0
    private var allDrivesIndex = 0
    private var monthsIndex = 0
    private var helpIndex = 0
    private var torroRioIndex = 0
    private var settingsIndex = 0

    /**
     * Any broadcast delivered through DriveSyncManager refreshes the drive-detection row label and
     * re-binds that row. It is registered in onCreate and unregistered in onDestroy.
     */
    private val eventsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            launchTorroRioLabelUpdate()
        }
    }
    /**
     * Backing list of drawer rows. populateMenu appends to it, and the label updaters index into
     * it with torroRioIndex.
     */
    private val menuItems: ArrayList<DrawerItem> = ArrayList()
    /**
     * The adapter is given menuItems at construction, before populateMenu fills the list. It also
     * holds the selected row that launchFragment, syncMenuSelection and handleBackPress read and
     * set.
     */
    private val menuAdapter: DrawerAdapter = DrawerAdapter(menuItems)

    /**
     * Lazy because binding is only assigned in onCreate. The first access, in setupDrawer, must
     * come after the inflation there, or the lateinit read throws.
     */
    private val drawerToggle by lazy {
        ActionBarDrawerToggle(
            this,
            binding.drawer,
            R.string.drawer_open,
            R.string.drawer_close
        )
    }

    /**
     * Registered in a field initializer because AndroidX requires registration before the activity
     * reaches STARTED. The result callback is empty, so whatever the tutorial returns is ignored.
     */
    private val tutorialLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }
    // endregion

    internal fun launchAddVehicles() {
        val intent = Intent(this, AddUnifiedVehiclesActivity::class.java)
        // Here the source extra is an Int, unlike the String sources other screens receive.
        intent.putExtra("source", 0)
        startActivity(intent)
    }

    /**
     * Reached only from the "hours" deep link, which passes "Deep Link" as the analytics source.
     */
    private fun openHours(analyticsSource: String) {
        val intent = Utilities.createWorkHoursIntent(this)
        intent.putExtra("source", analyticsSource)
        startActivity(intent)
    }

    /**
     * Insets listener for the drawer, needed because onCreate turns off decor fitting so content
     * draws behind the system bars. The container's top margin is the status-bar height. Its
     * bottom margin is the keyboard height while the keyboard is visible, otherwise the
     * navigation-bar height. Example: with a 48 px nav bar and an 800 px keyboard, the margin is
     * 800 while typing and 48 otherwise. The version label is always padded by the nav-bar height.
     * The insets are returned as received, not consumed.
     */
    private fun applyWindowInsets(windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val safeInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        var bottomInset =
            windowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        val isImeVisible = windowInsets.isVisible(WindowInsetsCompat.Type.ime())
        binding.header.leftmenuVersion.setPadding(0, 0, 0, safeInsets.bottom)
        if (!isImeVisible) {
            bottomInset = safeInsets.bottom
        }
        val mainLayoutParams =
            binding.fragmentContainer.layoutParams as ViewGroup.MarginLayoutParams
        mainLayoutParams.topMargin = safeInsets.top
        mainLayoutParams.bottomMargin = bottomInset
        // Reassigning layoutParams is what requests a new layout; editing the margins on the
        // existing object alone would not.
        binding.fragmentContainer.layoutParams = mainLayoutParams
        return windowInsets
    }

    /**
     * Debug dialog of five test notifications. The order of the add calls must match the positions
     * handled in handleTestNotificationChoice.
     */
    private fun showTestNotificationsDialog() {
        val builder = AlertDialog.Builder(this)
        val notificationAdapter =
            ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice)
        notificationAdapter.add("Test departed notification")
        notificationAdapter.add("Test arrived")
        notificationAdapter.add("Test drives notification")
        notificationAdapter.add("Test autoresume notification")
        notificationAdapter.add("Test warning notification")
        builder.setNegativeButton("cancel", null)
        builder.setAdapter(
            notificationAdapter
        ) { _: DialogInterface?, which: Int ->
            handleTestNotificationChoice(which)
        }
        builder.show()
    }

    /**
     * Positions 0 and 1 both call setDebugDriveNotifications with the current time, differing only
     * in the boolean: false for the departed entry, true for arrived. Any other position outside
     * 0–4 does nothing.
     */
    private fun handleTestNotificationChoice(which: Int) {
        when (which) {
            0 -> NotificationHelper.setDebugDriveNotifications(this, false, Date().time)
            1 -> NotificationHelper.setDebugDriveNotifications(this, true, Date().time)
            2 -> NotificationHelper.postUnclassifiedDrivesNotification(
                this,
                1,
                "Test drive notification"
            )

            3 -> NotificationHelper.postAutoResumeNotification(this, true)
            4 -> NotificationHelper.postServiceWarningNotification(this, 1100, "Test warning")
        }
    }

    /**
     * Months land at monthsIndex with isDateChanged false. So if the months row is already
     * selected, the fragment is not shown again even for a different month. launchFragment then
     * only closes the drawer and stores the new args in currentState.
     */
    internal fun launchMonths(month: Int, year: Int, source: String) {
        val args = Bundle()
        args.putInt("EXTRA_MONTH", month)
        args.putInt("EXTRA_YEAR", year)
        args.putString("Month List Source", source)
        val monthsFragmentName = MonthsFragment::class.java.canonicalName
        // canonicalName is nullable in the Java API, hence the let. For named classes like these
        // it is set, so the launch goes ahead.
        monthsFragmentName?.let { launchFragment(it, monthsIndex, args, false) }
    }

    /**
     * Every path to the drives list goes through here: the menu row, the deep link, back press,
     * onIndexChanged and the onCreate default. It routes via showListFragment so that a changed
     * month forces a reload.
     */
    private fun openDrives() {
        val driveFragmentName = DriveListFragment::class.java.canonicalName
        driveFragmentName?.let { showListFragment(it, drivesIndex) }
    }

    internal fun launchAutoResumeDialog() {
        // Clearing the stored resume time and enabling auto resume before checkAutoResume makes
        // both of its preference checks pass. Sync then resumes if tracking is off and the
        // permission and battery conditions hold. The dialog appears either way, and OK only
        // dismisses it.
        PreferenceStore.putLong(this, "PREF_AUTO_RESUME_DETECTION_TIME", 0L)
        PreferenceStore.putBoolean(this, "auto_resume_enabled", true)
        checkAutoResume()
        val dialogWindow = AlertDialog.Builder(this, R.style.AlertDialogStyleNegativeBlack)
            .setTitle(getString(R.string.auto_resume_dialog_title))
            .setMessage(getString(R.string.auto_resume_dialog_message))
            .setPositiveButton(getString(R.string.ok)) { _, _ -> }
            .show()
            .window
        // The custom background is applied to the window of the dialog already shown.
        dialogWindow?.setBackgroundDrawableResource(R.drawable.dialog_bg)
    }

    /**
     * Only a stored night mode of MODE_NIGHT_YES gets a transparent navigation bar; every other
     * mode, follow-system included, gets black.
     */
    override fun updateNavigationBar() {
        window?.navigationBarColor =
            ContextCompat.getColor(
                this,
                if (ThemeHelper.getNightMode(this) == AppCompatDelegate.MODE_NIGHT_YES) android.R.color.transparent else android.R.color.black
            )
    }

    private fun updateStatusBarColor() {
        val window = window ?: return
        // The status bar is transparent over the edge-to-edge content, with the light-status-bar
        // appearance (dark icons) whatever the theme.
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.isAppearanceLightStatusBars = true
        window.statusBarColor = ContextCompat.getColor(this, android.R.color.transparent)
    }

    /**
     * Runs on every back-stack change to keep the highlighted row in step with the top fragment.
     * It compares the top entry's name with canonical class names. Names not listed, such as
     * SettingsFragment, ReportFragment or PurposesFragment, leave the selection unchanged, and an
     * empty back stack changes nothing. Both subscription screens map to upgradeIndex, which is
     * -1.
     */
    private fun syncMenuSelection() {
        val fragmentManager = supportFragmentManager
        if (fragmentManager.backStackEntryCount > 0) {
            val currentFragmentName =
                fragmentManager.getBackStackEntryAt(fragmentManager.backStackEntryCount - 1).name
            when (currentFragmentName) {
                AccountSettingsFragment::class.java.canonicalName -> {
                    menuAdapter.setSelectedPosition(settingsIndex)
                }

                HelpFragment::class.java.canonicalName -> {
                    menuAdapter.setSelectedPosition(helpIndex)
                }

                DriveListFragment::class.java.canonicalName -> {
                    menuAdapter.setSelectedPosition(drivesIndex)
                }

                MonthsFragment::class.java.canonicalName -> {
                    menuAdapter.setSelectedPosition(monthsIndex)
                }

                DriveSettingsHostFragment::class.java.canonicalName -> {
                    menuAdapter.setSelectedPosition(torroRioIndex)
                }

                SubscriptionFragment::class.java.canonicalName -> {
                    menuAdapter.setSelectedPosition(upgradeIndex)
                }

                SubscriptionCarouselFragment::class.java.canonicalName -> {
                    menuAdapter.setSelectedPosition(upgradeIndex)
                }

                AllDrivesFragment::class.java.canonicalName -> {
                    menuAdapter.setSelectedPosition(allDrivesIndex)
                }

                else -> Unit
            }
        }
    }

    /**
     * The Debug row is added last, and only when AppLog.isReleaseBuild() returns true. It records
     * no index, so no fragment ever selects it.
     */
    private fun addDebugMenuItem(items: MutableList<DrawerItem>) {
        if (AppLog.isReleaseBuild()) {
            items.add(DrawerItem.createNormal("Debug", 0) { shouldShowDebugDialog() })
        }
    }

    /**
     * Eight-entry debug dialog. The entry order must match the positions handled in
     * onDialogItemSelected.
     */
    private fun shouldShowDebugDialog() {
        val builder = AlertDialog.Builder(this)
        val builderSimpler = ArrayAdapter<String>(
            this,
            android.R.layout.select_dialog_singlechoice
        )
        builderSimpler.add("Test MIQAPI")
        builderSimpler.add("Upload logs")
        builderSimpler.add("Debug Calendar Integration")
        builderSimpler.add("Debug Notification")
        builderSimpler.add("Trigger invalid token  event")
        builderSimpler.add("Send logs")
        builderSimpler.add("Show AVO Debugger")
        builderSimpler.add("Hide AVO Debugger")
        builder.setNegativeButton("cancel", null)
        builder.setAdapter(
            builderSimpler
        ) { _: DialogInterface?, which: Int -> onDialogItemSelected(which) }
        builder.show()
    }

    private fun onDialogItemSelected(which: Int) {
        when (which) {
            0 -> startActivity(Intent(this@MainDriveListActivity, TestApiErrorActivity::class.java))
            1 -> UploadLogsWorker.schedule(this@MainDriveListActivity)
            2 -> startActivity(
                Intent(
                    this@MainDriveListActivity,
                    DebugCalendarActivity::class.java
                )
            )

            3 -> showTestNotificationsDialog()
            // Calls UserManager's token-failure handler on demand, without a real failed request.
            4 -> UserManager.getInstance().handleTokenFailure(this@MainDriveListActivity)
            5 -> {
                // Copies the log files, then turns each into a content URI under the app's
                // FileProvider authority. getUriForFile throws if that authority does not match a
                // declared provider.
                val files = AppLog.copyExternalLogFiles(this@MainDriveListActivity, false)
                val fileAttachments = files.map { file ->
                    FileProvider.getUriForFile(
                        this@MainDriveListActivity,
                        "com.cyronia.mileiq.fileprovider",
                        file
                    )
                }
                val sendIntent = Intent("android.intent.action.SEND_MULTIPLE")
                sendIntent.type = "message/rfc822"
                sendIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("logs@app.example"))
                sendIntent.type = "text/plain"
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Roadlog Logs")
                sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList<Uri>(fileAttachments))
                // The read grant lets the receiving app access the FileProvider URIs.
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // The chooser lets the user pick which app sends the logs with their attachments.
                startActivityForResult(
                    Intent.createChooser(sendIntent, "Send logs…"),
                    4
                )
            }

            // Positions 6 and 7 show and hide the tracking SDK's visual inspector, shown in bubble
            // mode.
            6 -> AnalyticsCoreManager.getInstance().trackingSdk
                .showVisualInspector(this@MainDriveListActivity, VisualInspectorMode.BUBBLE)
            7 -> AnalyticsCoreManager.getInstance().trackingSdk.hideVisualInspector(this@MainDriveListActivity)
        }
    }

    private fun addSettingsMenuItem(menu: MutableList<DrawerItem>) {
        // Settings row. A click records telemetry, then opens whichever settings screen the
        // feature flag selects.
        settingsIndex = menu.size
        menu.add(DrawerItem.createCheckable(
            getString(R.string.nav_settings),
            R.drawable.ic_settings
        ) { openSettingsFromMenu() })
    }

    /**
     * Must run after setContentView because drawerToggle reads binding lazily. Two listeners are
     * attached: the toggle, which drives the hamburger icon, and a telemetry listener. That
     * listener ends the navigation session when the drawer opens and starts one when it closes.
     */
    private fun setupDrawer() {
        val recyclerView = binding.header.recyclerView
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = layoutManager
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        binding.drawer.addDrawerListener(drawerToggle)
        drawerToggle.drawerArrowDrawable.color = ContextCompat.getColor(this, R.color.text_dark)
        // Aligns the icon with the drawer's current open or closed state right after the toggle is
        // attached.
        drawerToggle.syncState()
        binding.drawer.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) = Unit
            override fun onDrawerOpened(drawerView: View) {
                viewModel.navigationTelemetry.trackSessionEnded()
            }

            override fun onDrawerClosed(drawerView: View) {
                viewModel.navigationTelemetry.trackSessionStarted()
            }

            override fun onDrawerStateChanged(newState: Int) = Unit
        })
    }

    private fun openSettingsFromMenu() {
        viewModel.navigationTelemetry.trackNavigationItemSelected(NavigationItem.AccountSettings)
        launchSettingsScreen()
    }

    /**
     * Builds the drawer once, from onCreate. The add calls run in a fixed order and each records
     * its index, so reordering them changes which row launchFragment and syncMenuSelection
     * highlight. When the setting hides the drive-detection row, torroRioIndex takes upgradeIndex
     * (-1) and label updates are skipped. The adapter is attached only after every row is in the
     * list; swapAdapter is used when an adapter already exists.
     */
    private fun populateMenu() {
        val shouldShowProduction = AppLog.isReleaseBuild()
        if (shouldShowProduction) {
            binding.header.leftmenuVersion.text = Utilities2.getVersionName(this)
        } else {
            binding.header.leftmenuVersion.hide()
        }
        updateOrgName()
        addDrivesMenuItem(menuItems)
        addAllDrivesMenuItem(menuItems)
        addMonthsMenuItem(menuItems)
        addSettingsMenuItem(menuItems)
        val isTorroRioEnabled: Boolean = SettingsManager.getInstance().isSettingChanged(
            "menuShowTorroRioItem",
            0
        )
        if (isTorroRioEnabled) {
            addTorroRioMenuItem(menuItems)
        } else {
            torroRioIndex = upgradeIndex
        }
        addHelpMenuItem(menuItems)
        updateUnlimitedDrivesRow()
        // Adds a new listener on each call; populateMenu runs once per activity instance, so there
        // is one listener.
        registerBackStackListener()
        addDebugMenuItem(menuItems)
        if (binding.header.recyclerView.adapter == null) {
            binding.header.recyclerView.adapter = menuAdapter
        } else {
            binding.header.recyclerView.swapAdapter(menuAdapter, false)
        }
    }

    /**
     * Added only when SettingsManager allows it. Otherwise allDrivesIndex keeps its value, 0 on a
     * fresh activity, which is also drivesIndex.
     */
    private fun addAllDrivesMenuItem(menu: MutableList<DrawerItem>) {
        val shouldShowAllDrivesMenuItem =
            SettingsManager.getInstance().shouldShowAllDrives(this)
        if (shouldShowAllDrivesMenuItem) {
            allDrivesIndex = menu.size
            menu.add(DrawerItem.createCheckable(
                getString(R.string.nav_all_drives),
                R.drawable.ic_all_drives
            ) { openAllDrivesFromMenu() })
        }
    }

    private fun updateUnlimitedDrivesRow() {
        // Premium users get no upgrade header: the header and its divider are hidden, and no click
        // listener is set. Everyone else gets the remaining-drives text and a tap that opens the
        // subscription carousel.
        if (UserManager.isPremium(this)) {
            binding.header.headerSection.root.hide()
            binding.header.menuBottomDivider.hide()
            return
        }
        launchUnlimitedDrivesLabelUpdate()
        binding.header.headerSection.root.setOnClickListener { view -> openSubscriptionCarousel(view) }
    }

    private fun openAllDrivesFromMenu() {
        viewModel.navigationTelemetry.trackNavigationItemSelected(NavigationItem.AllDrives)
        launchAllDrives(null)
    }

    /**
     * Launched at upgradeIndex (-1), which matches no row. If the selection is already -1, for
     * example after opening the carousel once, a second tap only closes the drawer.
     */
    private fun openSubscriptionCarousel(view: View?) {
        val args = Bundle()
        args.putString("EXTRA_ANALYTICS_SOURCE", "Side Menu")
        val carouselFragmentName = SubscriptionCarouselFragment::class.java.canonicalName
        carouselFragmentName?.let { launchFragment(it, upgradeIndex, args, false) }
    }

    private fun addTorroRioMenuItem(menu: MutableList<DrawerItem>) {
        torroRioIndex = menu.size
        // The label reflects the tracking state when the menu is built. Later changes go through
        // launchTorroRioLabelUpdate or updateMenuTorroRioLabel.
        val stringId = if (DriveSyncManager.getInstance().isTracking(this)) {
            R.string.nav_drive_detection_on
        } else {
            R.string.nav_drive_detection_off
        }
        menu.add(DrawerItem.createCheckable(
            getString(stringId),
            R.drawable.ic_drive_detection
        ) { openTorroRioSettings() })
    }

    internal fun launchProfile(args: Bundle? = null) {
        val profileFragmentName = ReportFragment::class.java.canonicalName
        profileFragmentName?.let {
            replaceFragment(it, args)
        }
    }

    private fun openTorroRioSettings() {
        viewModel.navigationTelemetry.trackNavigationItemSelected(NavigationItem.TorroRio)
        val torroRioFragmentName = DriveSettingsHostFragment::class.java.canonicalName
        torroRioFragmentName?.let {
            // Uses torroRioIndex, which is -1 when the row was not added, the same value as the
            // subscription screens.
            launchFragment(
                it,
                torroRioIndex,
                null,
                false
            )
        }
    }

    private fun addDrivesMenuItem(menu: MutableList<DrawerItem>) {
        drivesIndex = menu.size
        // The drives row is built through createDrives from a mode label and pause/resume icon
        // that Utilities supplies, rather than from a fixed string.
        val modeLabel = Utilities.getModeLabel(this)
        val pauseResumeIcon = Utilities.getIconResId(this)
        menu.add(DrawerItem.createDrives(
            this,
            modeLabel,
            pauseResumeIcon
        ) { openDrivesFromMenu() })
    }

    internal fun launchSettingsScreen() {
        // The flag's default is true, so the new SettingsFragment opens when the flag client has
        // no value for that key. Both branches use settingsIndex, but syncMenuSelection only
        // recognises AccountSettingsFragment.
        val navigationSettingsEnabled =
            ldManager.getClient().boolVariation("miq.settings.new-settings-screen-enabled.android", true)
        if (navigationSettingsEnabled) {
            val settingsFragmentName = SettingsFragment::class.java.canonicalName
            settingsFragmentName?.let { launchFragment(it, settingsIndex, null, false) }
        } else {
            val settingsFragmentName = AccountSettingsFragment::class.java.canonicalName
            settingsFragmentName?.let { launchFragment(it, settingsIndex, null, false) }
        }
    }

    private fun openDrivesFromMenu() {
        viewModel.navigationTelemetry.trackNavigationItemSelected(NavigationItem.Unclassified)
        openDrives()
    }

    private fun addHelpMenuItem(menu: MutableList<DrawerItem>) {
        // Help row; openHelp records telemetry, then launches HelpFragment at this index.
        helpIndex = menu.size
        menu.add(DrawerItem.createCheckable(
            getString(R.string.nav_help),
            R.drawable.ic_help
        ) { openHelp() })
    }

    /**
     * Reached only from the "androidtroubleshoot" deep link. The positive button starts
     * DeviceSettingsCheckActivity; the negative one only dismisses.
     */
    private fun showAndroidTroubleshootDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.battery_troubleshoot_dialog_title)
            .setMessage(R.string.battery_troubleshoot_dialog_message)
            .setPositiveButton(R.string.battery_troubleshoot_dialog_positive) { _, _ ->
                DeviceSettingsCheckActivity.start(this@MainDriveListActivity)
            }
            .setNegativeButton(R.string.battery_troubleshoot_dialog_negative) { _, _ -> }
            .show()
    }

    private fun openHelp() {
        viewModel.navigationTelemetry.trackNavigationItemSelected(NavigationItem.Help)
        val helpFragmentName = HelpFragment::class.java.canonicalName
        helpFragmentName?.let { launchFragment(it, helpIndex, null, false) }
    }

    private fun addMonthsMenuItem(menu: MutableList<DrawerItem>) {
        // Months row. A click opens the view model's current month and year with source "Menu".
        monthsIndex = menu.size
        menu.add(DrawerItem.createCheckable(
            getString(R.string.nav_months),
            R.drawable.ic_months
        ) { openMonthsFromMenu() })
    }

    private fun openMonthsFromMenu() {
        viewModel.navigationTelemetry.trackNavigationItemSelected(NavigationItem.AllMonths)
        launchMonths(viewModel.currentMonth, viewModel.currentYear, "Menu")
    }

    internal fun launchConfirmDialog() {
        // Informational only: the OK handler is empty, and the dialog can also be cancelled.
        AlertDialog.Builder(this)
            .setTitle(R.string.drive_confirm_dialog_title)
            .setMessage(R.string.drive_confirm_dialog_message)
            .setPositiveButton(R.string.ok) { _, _ ->

            }
            .setCancelable(true)
            .show()
    }

    /**
     * With more than one back-stack entry, super pops the top one and the back-stack listener
     * re-syncs the row. With one entry or none, a non-drives selection opens the drives list
     * instead of leaving. Only back on the drives row finishes. Example: one entry with Help
     * selected, so back opens the drives list rather than finishing.
     */
    private fun handleBackPress() {
        val fm = supportFragmentManager
        if (fm.backStackEntryCount > 1) {
            super.onBackPressed()
        } else {
            if (menuAdapter.getSelectedPosition() != drivesIndex) {
                openDrives()
            } else {
                finish()
            }
        }
    }

    internal fun launchPurposes(args: Bundle? = null) {
        val purposesFragmentName = PurposesFragment::class.java.canonicalName
        purposesFragmentName?.let {
            replaceFragment(it, args)
        }
    }

    private fun updateOrgName() {
        // orgName is shown only for a non-empty userId; otherwise the view keeps the visibility it
        // has from the layout.
        if (viewModel.userId.isNotEmpty()) {
            binding.header.orgName.show()
            binding.header.orgName.text = viewModel.userId
        }
    }

    internal fun launchAuthorisation() {
        val intent = Intent(this, AuthorisationActivity::class.java)
        // CLEAR_TOP plus finish ensures this activity does not stay underneath the sign-in screen.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
        finish()
    }

    internal fun launchAddDrive(args: Bundle? = null) {
        val fragName = SettingsVehiclesFragment::class.java.canonicalName
        fragName?.let {
            replaceFragment(it, args)
        }
    }

    private fun shareDrives() {
        // If no app can take the share, the failure is logged and nothing else happens.
        try {
            val shareOptions = Intent.createChooser(Utilities.createShareIntent(this), getString(R.string.share))
            startActivity(shareOptions)
        } catch (noActivity: ActivityNotFoundException) {
            timber.log.Timber.e("MainDriveListActivity.showShareOptions Could not find app to complete share action")
        }
    }

    internal fun launchProfileFragment(args: Bundle?) {
        val vehicleDetailsFragmentName = VehicleDetailsFragment::class.java.canonicalName
        vehicleDetailsFragmentName?.let {
            replaceFragment(it, args)
        }
    }

    /**
     * Routes on the URI host only; scheme, path and query are ignored. An intent without data or
     * host does nothing. Matching is exact and case-sensitive, so "quickReportToOrg" must arrive
     * with that casing. Example: host "help" opens HelpFragment at helpIndex, as the menu row
     * does, but without the telemetry call.
     */
    private fun handleDeepLink(intent: Intent) {
        val data = intent.data
        data?.host?.let { host ->
            when (host) {
                "drives" -> {
                    openDrives()
                }

                "months" -> {
                    launchMonths(viewModel.currentMonth, viewModel.currentYear, "Deep Link")
                }

                "purposes" -> {
                    openPurposeScreen()
                }

                "vehicles" -> {
                    launchAddVehicles()
                }

                "hours" -> {
                    openHours("Deep Link")
                }

                "upgrade" -> {
                    // The upgrade host opens SubscriptionActivity through launchSearch with the
                    // deep-link source.
                    launchSearch("Deep Link")
                }

                "help" -> {
                    val helpFragmentName = HelpFragment::class.java.canonicalName
                    helpFragmentName?.let {
                        launchFragment(it, helpIndex, null, false)
                    }
                }

                "torrorio" -> {
                    val torroRioFragmentName = DriveSettingsHostFragment::class.java.canonicalName
                    torroRioFragmentName?.let {
                        launchFragment(it, torroRioIndex, null, false)
                    }
                }

                "quickReportToOrg" -> {
                    launchReportsToOrg()
                }

                "store" -> {
                    Utilities.openAppStorePage(this@MainDriveListActivity)
                }

                "dashboard" -> {
                    openBrazePopUp()
                }

                "notifications" -> {
                    openPushNotifications()
                }

                "email_communications" -> {
                    openNotificationSettings()
                }

                "locations" -> {
                    launchAlveTo()
                }

                "alldrives" -> {
                    launchAllDrives(null)
                }

                "miqshare" -> {
                    shareDrives()
                }

                "androidtroubleshoot" -> {
                    showAndroidTroubleshootDialog()
                }

                "kb" -> {
                    SupportManager().startSupport(this@MainDriveListActivity)
                }

                "tutorial" -> {
                    TutorialLauncher.launchTutorial(this, tutorialLauncher, "Deep Link")
                }

                // Recognised hosts that trigger no action
                "refer" -> Unit

                "whatsnew" -> Unit

                else -> Unit
            }
        }
    }

    /**
     * Resumes sync when tracking is off, all location permissions plus battery-optimization
     * exemption are held, no resume time is stored (0), and auto resume is enabled (default true).
     * Any failed condition leaves state unchanged.
     */
    private fun checkAutoResume() {
        val hasAllLocationPerms: Boolean =
            PermissionUtility.hasAllLocationPermissions(this) && PermissionUtility.isIgnoringBatteryOptimizations(
                this,
                "com.cyronia.mileiq"
            )

        if (!DriveSyncManager.getInstance().isTracking(this)) {
            if (!hasAllLocationPerms) {
                return
            }

            val resumeAt = PreferenceStore.getLong(
                this,
                "PREF_AUTO_RESUME_DETECTION_TIME",
                0L
            )
            if (resumeAt != 0L) {
                return
            }

            val isAutoResumeEnabled = PreferenceStore.getBoolean(
                this,
                "auto_resume_enabled",
                true
            )
            if (!isAutoResumeEnabled) {
                return
            }

            DriveSyncManager.getInstance().resumeSync(this)
        }
    }

    /**
     * Only starts sign-in and finishes. The caller keeps running, so onCreate still builds the UI
     * for a signed-out user before the activity is torn down.
     */
    private fun ensureSignedIn() {
        if (!UserManager.isLoggedIn(this)) {
            launchAuthorisation()
        }
    }

    /**
     * Central route for menu-level screens. The fragment is shown only when the target row differs
     * from the selected one or isDateChanged is set. The drawer is closed and currentState
     * replaced on every call, including when nothing is shown. Example: Help selected at 5 and
     * tapped again, so the drawer only closes. Drives selected at 0 with a month change, so
     * isDateChanged is true and the list is shown again.
     */
    internal fun launchFragment(
        fragmentName: String,
        index: Int,
        args: Bundle? = null,
        isDateChanged: Boolean = false
    ) {
        val prevIndex = menuAdapter.getSelectedPosition()
        if (prevIndex != index || isDateChanged) {
            menuAdapter.setSelectedPosition(index)
            showFragment(
                fragmentName,
                binding.fragmentContainer.id,
                args,
                true
            )
        }
        binding.drawer.closeDrawer(GravityCompat.START)
        // This is what onSaveInstanceState writes out. It is a lateinit, so saving before any
        // launchFragment call would throw.
        currentState = FragmentUiState(fragmentName, index, args)
    }

    /**
     * For sub-screens (profile, purposes, vehicles, vehicle details). It passes false as the last
     * showFragment argument where launchFragment passes true. It also leaves the menu selection
     * and currentState untouched, so saved state restores the last launchFragment destination, not
     * this one.
     */
    private fun replaceFragment(fragmentName: String, args: Bundle?) {
        showFragment(
            fragmentName,
            binding.fragmentContainer.id,
            args,
            false
        )
    }

    internal fun launchAppSettings() {
        // Opens the system app-details page for this package, built from a "package" URI.
        startActivity(
            Intent(
                "android.settings.APPLICATION_DETAILS_SETTINGS",
                Uri.fromParts("package", packageName, null)
            )
        )
    }

    /**
     * The list is treated as stale when the view model's selected month/year differ from its
     * current month/year. The selection is updated first, then launchFragment is forced to show
     * the list even if the drives row is already selected. Example: selected March, current April,
     * so setSelectedDate(April) runs and the list reloads. With both April and drives selected,
     * nothing is shown again.
     */
    private fun showListFragment(
        fragmentName: String,
        drivesIndex: Int
    ) {
        val month = viewModel.currentMonth
        val year = viewModel.currentYear
        val isDateChanged = viewModel.selectedMonth != month || viewModel.selectedYear != year
        if (isDateChanged) {
            viewModel.setSelectedDate(month, year)
        }
        launchFragment(fragmentName, drivesIndex, null, isDateChanged)
    }

    private fun openBrazePopUp() {
        startActivity(WebViewActivity.createIntent(this,
            "brazePopUp", R.string.web_popup_title, "BrazePopUp"))
    }

    private fun configureActionBar() {
        val actionBar = supportActionBar
        actionBar?.let {
            it.setDisplayOptions(10, 10)
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeButtonEnabled(true)

        }
    }

    /**
     * Opens TaldaVelActivity with a String "Source" extra naming the report icon.
     */
    internal fun launchTaldaVel() {
        val intent = TaldaVelActivity.createIntent(this)
        intent.putExtra("Source", "ReportIcon")
        startActivity(intent)
    }

    /**
     * Sets only the item's label; unlike launchTorroRioLabelUpdate, it does not notify the
     * adapter. A negative index means the row was never added.
     */
    private fun updateMenuTorroRioLabel() {
        if (torroRioIndex < 0) return
        val driveDetectLabel = if (DriveSyncManager.getInstance().isTracking(this)) {
            R.string.nav_drive_detection_on
        } else {
            R.string.nav_drive_detection_off
        }
        menuItems[torroRioIndex].setLabel(getString(driveDetectLabel))
    }

    /**
     * Called by the broadcast receiver whenever DriveSyncManager signals a change.
     */
    internal fun launchTorroRioLabelUpdate() {
        if (torroRioIndex < 0) return

        val label =
            if (DriveSyncManager.getInstance().isTracking(this)) R.string.nav_drive_detection_on else R.string.nav_drive_detection_off

        // 1. Update the data source
        menuItems[torroRioIndex].setLabel(getString(label))

        // 2. Notify the adapter to re-bind the changed view
        menuAdapter.notifyItemChanged(torroRioIndex)
    }

    internal fun launchMap(mapData: MapData) {
        startActivity(FullscreenMapActivity.createIntent(this, mapData))
    }

    /**
     * The first count picks the plural form and the second fills its placeholder. The month name
     * comes from Calendar in the default locale. Example: in English, count 1 uses the "one" form
     * and counts 0 or 5 use "other", each combined with the current month's full name.
     */
    internal fun launchUnlimitedDrivesLabelUpdate() {
        val user = UserManager.getInstance()
        val count = user.getRemainingThisMonth(this)
        val remaining = resources.getQuantityString(R.plurals.nav_drives_remaining, count, count)
        val text =
            getString(
                R.string.nav_unlimited_drives_format,
                remaining,
                Calendar.getInstance()
                    .getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())
            )
        binding.header.headerSection.subtitleText.text = text
    }

    internal fun launchAlveTo() {
        startActivity(NamedLocationActivity.createIntent(this))
    }

    internal fun launchReportsToOrg() {
        startActivity(ReportsToOrgActivity.createIntent(this))
    }

    private fun openPurposeScreen() {
        startActivity(PurposeActivity.createIntent(this))
    }

    internal fun launchPermissions() {
        startActivity(PermissionsActivity.createIntent(this))
    }

    private fun openNotificationSettings() {
        startActivity(Utilities.createNotificationsIntent(this))
    }

    private fun openPushNotifications() {
        startActivity(Utilities.createPushNotificationsIntent(this))
    }

    /**
     * Opens SubscriptionActivity as a modal, with "Upgrade Card" as the source unless a caller
     * passes another.
     */
    internal fun launchSearch(source: String = "Upgrade Card") {
        val intent = Intent(this, SubscriptionActivity::class.java)
        intent.putExtra("EXTRA_ANALYTICS_SOURCE", source)
        intent.putExtra("EXTRA_MODAL_CLOSE", true)
        startActivity(intent)
    }

    // region Lifecycle and interface implementations
    override fun refreshMenu() {
        // Re-applies the action-bar options, re-syncs the toggle icon and updates the
        // drive-detection label in the list without re-binding the row.
        configureActionBar()
        drawerToggle.syncState()
        updateMenuTorroRioLabel()
    }

    override fun onBackPressed() {
        // binding.root is the DrawerLayout. An open drawer is closed first, and only a closed
        // drawer lets handleBackPress navigate.
        if (binding.root.isDrawerOpen(GravityCompat.START)) {
            binding.root.closeDrawer(GravityCompat.START)
        } else {
            handleBackPress()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The toggle must hear configuration changes to keep its icon state.
        drawerToggle.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribes to the Otto bus (for logoutEvent) and to DriveSyncManager broadcasts;
        // onDestroy undoes both.
        UserManager.getEventBus().register(this)
        DriveSyncManager.getInstance().registerMainBusReceiver(this, eventsReceiver)
        // A signed-out user triggers sign-in and finish() here, but the rest of onCreate still
        // runs.
        ensureSignedIn()
        // Edge-to-edge drawing; the insets listener registered below supplies the container
        // margins.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        binding = DrawerFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        updateStatusBarColor()
        updateNavigationBar()
        // setupDrawer is the first code to touch drawerToggle, which needs the binding assigned
        // just above.
        setupDrawer()
        populateMenu()
        subscribeForToolbarEvents()
        subscribeForNavigationEvents()
        subscribeForMonthChanged()
        subscribeForUnclassifiedCountChanged()
        subscribeForErrors()
        // Collected only while the activity is started; the block is cancelled on stop and
        // restarted on the next start.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                TrackingChangedSubscriber(this@MainDriveListActivity).subscribe()
            }
        }

        SettingsManager.getInstance()
            .fetchSettings(this, false, true)
        LoadSettingsWorker.enqueue(this, true)
        val prefs = UserPreferences.getInstance(this)
        if (!prefs.isLoaded) {
            prefs.refresh()
        }
        // The saved destination is relaunched when a fragment name was stored; getInt falls back
        // to 0 if the position key is absent. Otherwise the drives list opens.
        var fragmentRestored = false
        if (savedInstanceState != null) {
            val fragName = savedInstanceState.getString(FRAGMENT_NAME_KEY)
            val pos = savedInstanceState.getInt(POSITION_KEY)
            val args = savedInstanceState.getBundle(BUNDLE_KEY)
            if (fragName != null) {
                launchFragment(fragName, pos, args, false)
                fragmentRestored = true
            }
        }
        if (!fragmentRestored) {
            openDrives()
        }
        scheduleFcmRegistration()
        BrazeAttributesForPushesWorker.enqueueSync(this)

        ViewCompat.setOnApplyWindowInsetsListener(binding.drawer) { _, windowInsets ->
            applyWindowInsets(windowInsets)
        }

        // The deep link is handled last, so its screen opens on top of the default or restored
        // one.
        handleDeepLink(intent)
    }

    override fun onDestroy() {
        UserManager.getEventBus().unregister(this)
        // Mirrors the registrations made at the start of onCreate, before the activity is
        // destroyed.
        DriveSyncManager.getInstance().unregisterMainBusReceiver(this, eventsReceiver)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The sign-in check runs even when the new intent is null; only a non-null intent is
        // routed.
        ensureSignedIn()

        if (intent == null) {
            return
        }

        handleDeepLink(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toggle consumes the home button. The soft keyboard is hidden, so it does not cover
        // the drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            Utilities.hideSoftInput(this, this@MainDriveListActivity.currentFocus)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs after state restoration so the icon matches the drawer's restored open or closed
        // state.
        drawerToggle.syncState()
    }

    override fun onResume() {
        super.onResume()
        // Scheduled again on every resume.
        HeartbeatWorker.schedule(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(FRAGMENT_NAME_KEY, currentState.fragmentCanonicalName)
        outState.putInt(POSITION_KEY, currentState.position)
        // A null bundle is stored when the destination had no args, and getBundle then returns
        // null on restore.
        outState.putBundle(BUNDLE_KEY, currentState.bundle)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the activity becomes visible, so auto resume is retried on every start.
        checkAutoResume()
    }

    override fun setHostFragment(currentTheme: BackPressHandler?) {
        this.currentTheme = currentTheme
    }

    /**
     * The index argument is ignored; any change opens the drives list.
     */
    override fun onIndexChanged(index: Int) {
        openDrives()
    }

    /**
     * Routes through onBackPressed so an open drawer is closed before any navigation.
     */
    override fun invokeDefaultOnBackPressed() {
        onBackPressed()
    }
    // endregion

    // region Event handlers
    @h_2
    fun logoutEvent(unused: LogoutRequest?) {
        // Otto handler (h_2 aliases Subscribe) for LogoutRequest events on the UserManager bus.
        // launchLogout also calls it directly with null.
        Utilities.handleUnauthorized(
            this@MainDriveListActivity,
            true,
            "MainDriveListActivity"
        )
    }
    // endregion

    private fun scheduleFcmRegistration() {
        FcmRegistrationWorker.schedule(this)
    }

    internal fun launchAllDrives(args: Bundle?) {
        val allDrivesFragmentName = AllDrivesFragment::class.java.canonicalName
        // Uses the default isDateChanged of false, so args are ignored for display when the
        // all-drives row is already selected, though they still go into currentState.
        allDrivesFragmentName?.let { launchFragment(it, allDrivesIndex, args) }
    }

    /**
     * The subscribers share one pattern. repeatOnLifecycle(STARTED) runs the block when started
     * and cancels it on stop. A new subscriber object is created on each start.
     */
    private fun subscribeForToolbarEvents() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                ToolbarEventSubscriber(this@MainDriveListActivity).subscribe()
            }
        }
    }

    private fun subscribeForNavigationEvents() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Navigation events, collected under the same start/stop binding.
                NavigationEventSubscriber(this@MainDriveListActivity).subscribe()
            }
        }
    }

    private fun subscribeForMonthChanged() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Month changes, collected under the same start/stop binding.
                MonthChangedSubscriber(this@MainDriveListActivity).subscribe()
            }
        }
    }

    private fun subscribeForUnclassifiedCountChanged() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Runs UnclassifiedCountCoroutine for as long as the activity stays started.
                UnclassifiedCountCoroutine()
            }
        }
    }

    /**
     * Error handling under the same start/stop binding as the other subscribers.
     */
    private fun subscribeForErrors() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The limit error shows its dialog; each error is handled once.
                ErrorSubscriber(this@MainDriveListActivity).subscribe()
            }
        }
    }

    // region Accessors for the subscribers
    internal fun peekViewModel(): DriveListActivityViewModel = viewModel

    /**
     * These accessors let subscriber classes in this module reach private state. They return the
     * activity's own objects, so a subscriber's changes act on this activity directly.
     */
    internal fun peekMenuAdapter(): DrawerAdapter = menuAdapter

    internal fun peekBinding(): DrawerFragmentBinding = binding

    /**
     * Subscribers read the drives row position through this accessor, since the field itself is
     * private.
     */
    internal fun peekDrivesIndex(): Int = drivesIndex

    /**
     * Reuses the Otto handler, so a subscriber-triggered logout behaves like a bus-delivered one.
     */
    internal fun launchLogout() = logoutEvent(null)
    // endregion

    private fun registerBackStackListener() {
        // Each back-stack change re-runs syncMenuSelection to move the highlight to the top
        // fragment's row.
        supportFragmentManager.addOnBackStackChangedListener { syncMenuSelection() }
    }
}
