/*
 * Shows the launch screen, gives its two description texts and button Open Sans typefaces, and on
 * a button tap opens NoticeAndConsentActivity. The new intent carries the data, extras and action
 * of the intent that launched this screen.
 */
package com.cyronia.mileiq.activities

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import butterknife.BindView
import butterknife.ButterKnife
import com.cyronia.mileiq.R
import com.cyronia.mileiq.service.util.AppLogger
import com.cyronia.mileiq.service.util.DateHelper
import io.github.inflationx.calligraphy3.TypefaceUtils

class LaunchScreenActivity : AppCompatActivity() {
    @BindView(R.id.launchscreen_description)
    lateinit var descriptionTextView: TextView
    @BindView(R.id.launch_extended_description)
    lateinit var extendedDescriptionTextView: TextView
    @BindView(R.id.launch_create_mylog)
    lateinit var createMyLogButton: Button

    override fun onCreate(bundle: Bundle?) {
        AppLogger.log("LaunchScreenActivity.onCreate")
        super.onCreate(bundle)
        setContentView(R.layout.activity_launch_screen_guy_on_truck)
        // Binding must come after setContentView so the @BindView fields can be found; reading
        // these lateinit fields before binding throws UninitializedPropertyAccessException.
        ButterKnife.bind(this)
        descriptionTextView.typeface = TypefaceUtils.load(assets, "fonts/OpenSans-SemiBold.ttf")
        extendedDescriptionTextView.typeface = TypefaceUtils.load(assets, "fonts/OpenSans-Regular.ttf")
        createMyLogButton.typeface = TypefaceUtils.load(assets, "fonts/OpenSans-SemiBold.ttf")
        createMyLogButton.setOnClickListener {
            val intent = Intent(this@LaunchScreenActivity, NoticeAndConsentActivity::class.java)
            startActivity(addLaunchIntentDetails(intent))
        }
    }

    /**
     * Changes the passed intent in place and returns that same object, so it can go straight to
     * startActivity.
     */
    private fun addLaunchIntentDetails(intent: Intent): Intent {
        AppLogger.log("LaunchScreenActivity.addLaunchIntentDetails")
        val intentFromLauncher = getIntent()
        val action = intentFromLauncher.action

        // Carry over the launch data and extras
        intent.data = intentFromLauncher.data
        intent.putExtras(intentFromLauncher)

        // Keep the launch action only when one is set
        if (!DateHelper.isNullOrEmpty(action)) {
            // Otherwise the intent has no action, since the Intent(context, class) constructor
            // sets none.
            intent.action = action
        }

        return intent
    }

}
