/*
 * Holds a row view without binding any data to it.
 */
package app.ui.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)
