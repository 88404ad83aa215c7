/*
 * A RecyclerView with nested scrolling switched on at construction, so its scroll is shared with
 * nested-scrolling parents such as a collapsing header.
 */
package com.cyronia.mileiq.components.v2

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * The drive list's RecyclerView, nested in the pull-to-refresh layout under the collapsing
 * header: it scrolls together with that header.
 */
class NestedRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {
    init {
        // Set in init so it holds whether the view is built in code or inflated from XML.
        isNestedScrollingEnabled = true
    }
}
