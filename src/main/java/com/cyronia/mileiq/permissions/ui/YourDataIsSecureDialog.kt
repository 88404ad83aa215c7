/*
 * Base bottom sheet for the secure-data steps: it inflates an image-and-text layout, applies the
 * bottom sheet theme and closes when the first image is tapped. Subclasses read binding in
 * onViewCreated after calling super, so the view already exists and the tap handler is already
 * set.
 */
package com.cyronia.mileiq.permissions.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.ui.binding.ImageTextItemBinding

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyronia.mileiq.R

abstract class YourDataIsSecureDialog : BottomSheetDialogFragment() {

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    private var _binding: ImageTextItemBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = ImageTextItemBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.firstImage.setOnClickListener { dismissOnClick(it) }
    }

    /**
     * Throws IllegalStateException if read before onCreateView has assigned _binding.
     */
    val binding: ImageTextItemBinding
    get() = _binding ?: error("YourDataIsSecureDialog binding is null")

    private fun dismissOnClick(view: View) {
        dismiss()
    }

}
