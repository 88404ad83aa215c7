/*
 * Records a "NO" answer to the sign-up email confirmation prompt as an analytics event; one shared
 * instance serves every dialog because it holds no state.
 */
package com.cyronia.mileiq.activities

import android.content.DialogInterface
import com.cyronia.mileiq.service.managers.AnalyticsManager

internal class NoDecisionListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface?, which: Int) {
        AnalyticsManager.getInstance().trackEvent("app_signupConfirmationPrompt",
                AnalyticsManager.createProperties("decision", "NO"))
    }

    companion object {
        val instance = NoDecisionListener()
    }
}
