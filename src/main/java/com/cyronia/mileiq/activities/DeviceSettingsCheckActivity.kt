/*
 * Hosts the device-settings check screen. onCreate sets up the toolbar and adds the check
 * fragment. The fragment reports progress through CheckProgressListener. Once every step has
 * finished, the time of completion is saved, telemetry is sent and the completed fragment is
 * swapped in. The progress counters are shared state, read by reportTelemetry whenever the user
 * leaves by up or back and again on completion. Because of that, one visit can send several
 * telemetry events.
 */
package com.cyronia.mileiq.activities

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import app.analytics2.AnalyticsCoreManager
import app.battery.DeviceSettingsCheckFragment
import app.battery.DeviceSettingsCompletedFragment
import app.prefs.PreferenceStore
import app.ui.binding.FragmentHostBinding
import com.google.gson.internal.bind.util.ISO8601Utils
import com.cyronia.mileiq.R
import dagger.hilt.android.AndroidEntryPoint
import java.util.Date
import logging.Logger2
import org.json.JSONException
import org.json.JSONObject
import io.github.inflationx.viewpump.ViewPumpContextWrapper

@AndroidEntryPoint
class DeviceSettingsCheckActivity : Hilt_DeviceSettingsCheckActivity(), DeviceSettingsCheckFragment.CheckProgressListener {

    private lateinit var binding: FragmentHostBinding

    /**
     * The last values passed to onCheckProgress. They stay 0 and null until the fragment first
     * reports progress.
     */
    private var totalSteps = 0
    private var finishedSteps = 0
    private var lastFinishedStep: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = FragmentHostBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.headerSection.toolbar)
        binding.headerSection.titleText.text = getText(R.string.device_settings_appbar_title)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.headerSection.toolbar.setNavigationIcon(R.drawable.ic_arrow_back)

        // After recreation the fragment manager restores the fragment under its tag, so a second
        // copy is not added.
        if (supportFragmentManager.findFragmentByTag(DeviceSettingsCheckFragment.tag) == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.checks_container_linear_layout,
                    DeviceSettingsCheckFragment.newInstance(),
                    DeviceSettingsCheckFragment.tag
                )
                .commit()
        }
    }

    override fun onCheckProgress(totalSteps: Int, finishedSteps: Int, checkName: String) {
        this.totalSteps = totalSteps
        this.finishedSteps = finishedSteps
        lastFinishedStep = checkName

        // Completion is detected only by exact equality. For example, (4, 4, name) finishes, while
        // (3, 4, name) just records the progress.
        if (finishedSteps == totalSteps) {
            onSettingsCheckFinished()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            reportTelemetry()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        reportTelemetry()
        super.onBackPressed()
    }

    override fun attachBaseContext(baseContext: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(baseContext))
    }

    private fun onSettingsCheckFinished() {
        // Stored in ISO 8601 with milliseconds, in UTC, under PREF_DEVICE_SETTINGS_CHECK_FINISHED.
        val serializedDate = ISO8601Utils.format(Date(), true)
        PreferenceStore.putString(this, "PREF_DEVICE_SETTINGS_CHECK_FINISHED", serializedDate, false)

        reportTelemetry()

        if (supportFragmentManager.findFragmentByTag(DeviceSettingsCompletedFragment.tag) == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.checks_container_linear_layout,
                    DeviceSettingsCompletedFragment.newInstance(),
                    DeviceSettingsCompletedFragment.tag
                )
                .commitAllowingStateLoss()
        }
    }

    private fun reportTelemetry() {
        val eventParams = JSONObject()

        // The value is a percentage of finished steps. For example, 3 finished of 4 total gives
        // 3/4 × 100 = 75.0; no finished steps gives 0.0.
        val finishPercent: Float = if (finishedSteps != 0) (finishedSteps.toFloat() / totalSteps) * 100.0f else 0.0f
        try {
            eventParams.put("Total Steps", totalSteps)
            eventParams.put("Finished Steps", finishedSteps)
            eventParams.put("Last Finished Step", lastFinishedStep)
            eventParams.put("Step Percentage Completion", finishPercent)
        } catch (e: JSONException) {
            Logger2.warn(e, "JSONException while reporting telemetry for device settings")
        }

        // The auto-revoke exemption property exists only from Android 11 (R), so older devices
        // send the event without that field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val autoRevokeWhitelisted = applicationContext.packageManager.isAutoRevokeWhitelisted
            try {
                eventParams.put("Is Permission Whitelisted", autoRevokeWhitelisted)
            } catch (e: JSONException) {
                Logger2.warn(e, "JSONException while reporting telemetry for device permission whitelisting settings")
            }
        }

        AnalyticsCoreManager.getInstance().trackMixpanel("Settings Check View", eventParams)
    }

    companion object Launcher {

        fun start(context: Context) {
            context.startActivity(
                Intent(context, DeviceSettingsCheckActivity::class.java)
            )
        }
    }
}
