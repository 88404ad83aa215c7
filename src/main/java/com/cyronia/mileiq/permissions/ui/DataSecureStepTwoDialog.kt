/*
 * Fills the shared secure-data bottom sheet's second text with the step two description, after the
 * base class has wired dismissal.
 */
package com.cyronia.mileiq.permissions.ui

import android.os.Bundle
import android.view.View

import com.cyronia.mileiq.R

class DataSecureStepTwoDialog : YourDataIsSecureDialog() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.secondText.setText(R.string.data_secure_step_2_desc)
    }

}
