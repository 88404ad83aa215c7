/*
 * Lets the user pick a launcher icon by switching which of the listed activity components in the
 * package is enabled through PackageManager. When the view is created it works out the enabled
 * component and marks it in an IconAdapter shown in a grid. Each AppIconModel carries a reference
 * to showDialog, so tapping a cell comes back here. Confirming the dialog runs applyIcon, which
 * enables the chosen component, disables the rest and refreshes the marker. selectedComponent is
 * the shared state behind both the early return in showDialog and the adapter highlight.
 */
package app.icon

import android.app.AlertDialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.ui.binding.GridToolbarBinding
import com.cyronia.mileiq.R

class AppIconFragment : Fragment(){

    /**
     * Holds a value only from onCreateView until onDestroyView, so the fragment does not keep a
     * destroyed view hierarchy.
     */
    private var binding: GridToolbarBinding? = null
    /**
     * List order sets grid order and the priority in findEnabledComponent. Every callback is
     * showDialog bound to this fragment instance.
     */
    private val icons = listOf(
        AppIconModel(R.mipmap.logo, "com.cyronia.mileiq.icon.main", ::showDialog),
        AppIconModel(R.mipmap.logo_black, "com.cyronia.mileiq.icon.black", ::showDialog),
        AppIconModel(R.mipmap.logo_blue, "com.cyronia.mileiq.icon.blue", ::showDialog),
        AppIconModel(R.mipmap.logo_green_mint, "com.cyronia.mileiq.icon.lightgreen", ::showDialog),
        AppIconModel(R.mipmap.logo_green, "com.cyronia.mileiq.icon.green", ::showDialog),
        AppIconModel(R.mipmap.logo_off_white, "com.cyronia.mileiq.icon.offwhite", ::showDialog),
        AppIconModel(R.mipmap.logo_white_blue, "com.cyronia.mileiq.icon.whiteblue", ::showDialog),
        AppIconModel(R.mipmap.logo_white_yellow, "com.cyronia.mileiq.icon.whiteyellow", ::showDialog),
        AppIconModel(R.mipmap.logo_white, "com.cyronia.mileiq.icon.white", ::showDialog)
    )

    /**
     * Empty until onCreateView sets it from the PackageManager lookup.
     */
    private var selectedComponent: String = ""

    /**
     * Lazy because requireContext() throws before the fragment is attached; the first access
     * happens in onCreateView.
     */
    private val adapter by lazy { IconAdapter(requireContext(), icons) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = GridToolbarBinding.inflate(inflater, container, false)

        requireBinding().toolbar.title = getString(R.string.app_icon)
        // The host activity must be an AppCompatActivity, or this cast throws ClassCastException.
        val supportActivity = activity as AppCompatActivity
        supportActivity.setSupportActionBar(requireBinding().toolbar)
        supportActivity.supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Read from PackageManager on each view creation, so the marker reflects the real
        // component state rather than a saved value.
        selectedComponent = findEnabledComponent()
        adapter.setSelectedComponent(selectedComponent)
        requireBinding().gridView.adapter = adapter

        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun requireBinding(): GridToolbarBinding =
        checkNotNull(binding) { "AppIconFragment binding is null" }

    private fun showDialog(componentName: String) {
        // Nothing to do if this icon is already selected
        if (selectedComponent == componentName) return

        val dialog = AlertDialog.Builder(requireActivity(), R.style.AlertDialogTheme)
            .setTitle(R.string.change_app_icon_question)
            .setMessage(R.string.change_app_icon_description)
            .setPositiveButton(R.string.change) { dialog: DialogInterface, which: Int -> onConfirmClick(this, componentName, dialog, which) }
            .setNegativeButton(R.string.cancel) { dialog: DialogInterface, which: Int -> onCancelClick(dialog, which) }
            .show()

        dialog.window?.setBackgroundDrawableResource(R.drawable.bg_halfdark)
    }

    /**
     * A component whose state was never set at runtime reports COMPONENT_ENABLED_STATE_DEFAULT,
     * not ENABLED, so the manifest is checked second. For example, after
     * applyIcon("com.cyronia.mileiq.icon.black") that entry reports ENABLED and the first loop
     * returns it. Before any change, all entries report DEFAULT and the second loop returns the
     * one the manifest marks enabled.
     */
    private fun findEnabledComponent(): String {
        val enabledComponent = activity?.packageManager
            ?.let { packageManager ->
                // First look for what activities have an enabled state
                icons.forEach { icon ->
                    if (packageManager.getComponentEnabledSetting(ComponentName("com.cyronia.mileiq", icon.componentName))
                        == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    ) {
                        // return@let leaves only the let lambda, making this name the value of
                        // enabledComponent.
                        return@let icon.componentName
                    }
                }

                // Fallback to what is enabled in the manifest
                val applicationInfos = getPackageInfoOrThrow(
                    packageManager,
                    "com.cyronia.mileiq",
                    PackageManager.GET_ACTIVITIES,
                )

                // The activities array can be null, so it is copied into a list that is simply
                // empty in that case.
                val activityInfos = mutableListOf<ActivityInfo>()
                    .apply { applicationInfos.activities?.let { activities -> addAll(activities) } }
                // Icons form the outer loop, so if the manifest enables several, the earliest in
                // icons wins.
                icons.forEach { icon ->
                    activityInfos.forEach { activityInfo ->
                        if (activityInfo.name == icon.componentName && activityInfo.isEnabled) {
                            return@let icon.componentName
                        }
                    }
                }
                // No match gives null, so the default below is used.
                null
            }

        // fallback to default case
        return enabledComponent ?: "com.cyronia.mileiq.icon.main"
    }

    /**
     * API 33 and later use the PackageInfoFlags overload, while older releases use the deprecated
     * int one. Both throw PackageManager.NameNotFoundException when the package is not found.
     */
    private fun getPackageInfoOrThrow(packageManager: PackageManager, packageName: String, flags: Int): PackageInfo =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags.toLong()))
        } else {
            @Suppress("DEPRECATION")
            packageManager.getPackageInfo(packageName, flags)
        }

    private fun onConfirmClick(fragment: AppIconFragment, componentName: String, dialog: DialogInterface, which: Int) {
        fragment.applyIcon(componentName)
    }

    private fun onCancelClick(dialog: DialogInterface, which: Int) {
        // Do nothing.
    }

    /**
     * Every listed component gets an explicit state, so afterwards exactly one reports ENABLED,
     * which is what the first loop of findEnabledComponent matches. DONT_KILL_APP keeps the
     * process running during the change.
     */
    private fun applyIcon(componentName: String) {

        // Enable the selected component and disable all the others
        icons.forEach { appIconModel ->
            val enabled = appIconModel.componentName == componentName
            requireActivity().packageManager
                ?.setComponentEnabledSetting(
                    ComponentName(requireContext().packageName, appIconModel.componentName),
                    if (enabled) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP,
                )
        }

        // State is updated before notifyDataSetChanged so that the redrawn cells show the new
        // marker.
        selectedComponent = componentName
        adapter.setSelectedComponent(componentName)
        adapter.notifyDataSetChanged()
    }
}
