/*
 * Caches the text and container views of an item row so that binding code can set them without
 * looking them up again.
 */
package app.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyronia.mileiq.R

/**
 * Every lookup runs once at construction, and each result is assigned to a non-null property, so
 * the row layout must contain all five ids.
 */
class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val firstText: TextView = view.findViewById(R.id.first_text)
    val secondText: TextView = view.findViewById(R.id.second_text)
    val thirdText: TextView = view.findViewById(R.id.third_text)
    val fourthText: TextView = view.findViewById(R.id.fourth_text)
    val container: ViewGroup = view.findViewById(R.id.item_container)
}
