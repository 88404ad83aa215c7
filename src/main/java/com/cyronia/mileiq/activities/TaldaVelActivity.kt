/*
 * Reuses MonthsActivity unchanged, apart from one intent extra copied before the parent's creation
 * runs.
 */
package com.cyronia.mileiq.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * The drive reports screen (its telemetry is taldavel.TaldaVelTelemetry): the month list of
 * MonthsActivity, where reports are asked for, opened at the current month. The "Source" extra
 * names where it was opened from and is reported as the month list's source.
 */
class TaldaVelActivity : MonthsActivity() {

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, TaldaVelActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must come before super.onCreate, so the parent sees the copied extra during
        // creation. A missing Source extra puts a null value under the new key.
        intent.putExtra("Month List Source", intent.getStringExtra("Source"))
        super.onCreate(savedInstanceState)
    }
}
