/*
 * Extension functions that animate the business and personal hint areas of an unclassified drive
 * item between two color states. The Normal variants move the background from the alt color to the
 * regular one and recolor the icon and label. Each Inverted variant runs the same transitions in
 * reverse, so it undoes its matching Normal call. Business styling touches the content layout, the
 * primary icon and the primary label. Personal styling touches the footer layout, the first footer
 * icon and the first footer label.
 */
package ui.drivelist

import animation.animateColor
import com.cyronia.mileiq.R
import com.cyronia.mileiq.drivelist.unclassified.view.UnclassifiedDriveItemView

internal fun UnclassifiedDriveItemView.styleBusinessHintsNormal() {
    binding.contentLayout.animateColor(
        R.color.color_business_background_alt,
        R.color.color_business_background
    ) { color ->
        setHintBackground(binding.contentLayout.background, color)
    }
    // The floats 0.5f and 1f are passed to animateColor along with the colors. The callback also
    // sets the icon alpha to 1f each time it runs, the opposite of the 0.5f that
    // styleBusinessHintsInverted sets.
    binding.iconPrimary.animateColor(
        R.color.drive_hint_business_icon_clear,
        android.R.color.white, 0.5f, 1f
    ) { color ->
        binding.iconPrimary.setColorFilter(color)
        binding.iconPrimary.alpha = 1f
    }
    binding.primaryLabel.animateColor(
        R.color.drive_hint_business_icon_clear,
        android.R.color.white
    ) { color ->
        binding.primaryLabel.setTextColor(color)
    }
}

internal fun UnclassifiedDriveItemView.stylePersonalHintsNormal() {
    binding.footerLayout.animateColor(
        R.color.color_business_background_alt,
        R.color.color_public_background
    ) { color ->
        setHintBackground(binding.footerLayout.background, color)
    }
    // Unlike the business icon callback, this one leaves alpha unchanged and only updates the
    // color filter.
    binding.footerIcon1.animateColor(
        R.color.drive_hint_business_icon_clear,
        R.color.drive_hint_personal_icon_clear, 0.5f, 1f
    ) { color ->
        binding.footerIcon1.setColorFilter(color)
    }
    binding.footerLabel1.animateColor(
        R.color.drive_hint_business_icon_clear,
        R.color.drive_hint_personal_icon_clear
    ) { color ->
        binding.footerLabel1.setTextColor(color)
    }
}

internal fun UnclassifiedDriveItemView.styleBusinessHintsInverted() {
    binding.contentLayout.animateColor(
        R.color.color_business_background,
        R.color.color_business_background_alt
    ) { color ->
        setHintBackground(binding.contentLayout.background, color)
    }
    binding.iconPrimary.animateColor(
        android.R.color.white,
        R.color.drive_hint_business_icon_clear, 1f, 0.5f
    ) { color ->
        binding.iconPrimary.setColorFilter(color)
        // Alpha is set to 0.5f on each callback run, so the icon stays half transparent until
        // styleBusinessHintsNormal sets it back to 1f.
        binding.iconPrimary.alpha = 0.5f
    }
    binding.primaryLabel.animateColor(
        android.R.color.white,
        R.color.drive_hint_business_icon_clear
    ) { color ->
        binding.primaryLabel.setTextColor(color)
    }
}

internal fun UnclassifiedDriveItemView.stylePersonalHintsInverted() {
    binding.footerLayout.animateColor(
        R.color.color_public_background,
        R.color.color_business_background_alt
    ) { color ->
        setHintBackground(binding.footerLayout.background, color)
    }
    binding.footerIcon1.animateColor(
        R.color.drive_hint_personal_icon_clear,
        R.color.drive_hint_business_icon_clear, 1f, 0.5f
    ) { color ->
        binding.footerIcon1.setColorFilter(color)
    }
    binding.footerLabel1.animateColor(
        R.color.drive_hint_personal_icon_clear,
        R.color.drive_hint_business_icon_clear
    ) { color ->
        binding.footerLabel1.setTextColor(color)
    }
}
