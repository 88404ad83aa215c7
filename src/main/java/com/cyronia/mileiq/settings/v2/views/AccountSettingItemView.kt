/*
 * Builds a settings row by inflating SettingsRowBinding into this LinearLayout, then configuring
 * it from XML attributes. Every constructor runs init before readAttributes, because the binding
 * getter throws until inflation has set _binding. readAttributes passes an icon resource, title
 * and subtitle strings, and a row-type integer to the setup methods, and each one hides its view
 * when the value is missing. Callers can later change the subtitle or attach a click callback.
 */
package com.cyronia.mileiq.settings.v2.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.ui.binding.SettingsRowBinding
import com.fullstory.FS
import com.cyronia.mileiq.R
import extensions.invisible
import extensions.show

class AccountSettingItemView : LinearLayout {
    /**
     * Set only by init, so any binding access before inflation throws.
     */
    private var _binding: SettingsRowBinding? = null

    /**
     * Integer codes compared against the row-type attribute in applyRowType. ARROW is the default
     * when the attribute is absent.
     */
    enum class RowType(private val value: Int) {
        TEXT(0),
        SWITCHER(1),
        ARROW(2),
        NOT(3);
        fun getValue(): Int {
            return value
        }
    }

    private val binding: SettingsRowBinding
        get() = _binding ?: error("AccountSettingItemView binding is null")

    /**
     * With no AttributeSet, readAttributes does nothing, so the row keeps the inflated layout's
     * default visibility.
     */
    constructor(context: Context) : super(context) {
        init()
        readAttributes(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
        readAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
        readAttributes(attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
        readAttributes(attrs)
    }

    private fun init() {
        _binding = SettingsRowBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private fun readAttributes(attributeSet: AttributeSet?) {
        attributeSet?.let {
            // Raw indices into R.styleable.AccountSettingItemView
            context.obtainStyledAttributes(it, R.styleable.AccountSettingItemView).apply {
                // Indices are read by position. A resource id of 0 or a null string means the
                // attribute was not set.
                setupIconView(getResourceId(0, 0))
                setupTitleView(getString(3))
                setupSubTitleView(getString(2))
                // When the type is absent it falls back to 2 (ARROW), which reaches the else
                // branch of applyRowType.
                applyRowType(getInt(1, RowType.ARROW.getValue()))
            }
        }
    }

    /**
     * At most one of the title text, switch and leading icon is shown. NOT hides all three, and
     * any unlisted code, such as 2 or 7, shows only the leading icon.
     */
    private fun applyRowType(rowType: Int) {
        when (rowType) {
            RowType.TEXT.getValue() -> {
                binding.titleText.show()
                binding.toggleSwitch.invisible()
                binding.leadingIcon.invisible()
            }

            RowType.SWITCHER.getValue() -> {
                binding.titleText.invisible()
                binding.toggleSwitch.show()
                binding.leadingIcon.invisible()
            }

            RowType.NOT.getValue() -> {
                binding.titleText.invisible()
                binding.toggleSwitch.invisible()
                binding.leadingIcon.invisible()
            }

            else -> {
                binding.titleText.invisible()
                binding.toggleSwitch.invisible()
                binding.leadingIcon.show()
            }
        }
    }

    private fun setupIconView(imageId: Int) {
        // Zero is what getResourceId returns when no resource is set, so the trailing icon is
        // hidden.
        if (imageId != 0) {
            FS.Resources_setImageResource(binding.trailingIcon, imageId)
            binding.trailingIcon.show()
        } else binding.trailingIcon.invisible()
    }

    private fun setupTitleView(title: String?) {
        // The title attribute goes into footerText. A null or empty title hides it.
        if (title.isNullOrEmpty()) binding.footerText.invisible()
        else {
            binding.footerText.text = title
            binding.footerText.show()
        }
    }

    /**
     * Only switchContainer receives clicks, and every tap invokes the callback.
     */
    internal fun setOnClickListeners(onViewClicked: () -> Unit) {
        binding.switchContainer.setOnClickListener {
            onViewClicked.invoke()
        }
    }

    /**
     * Public so callers can update the subtitle after inflation. A null or empty subtitle hides
     * the view.
     */
    fun setupSubTitleView(subtitle: String?) {
        if (subtitle.isNullOrEmpty()) binding.subtitleText.invisible()
        else {
            binding.subtitleText.text = subtitle
            binding.subtitleText.show()
        }
    }

}
