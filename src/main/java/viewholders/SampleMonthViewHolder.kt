package viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The sample month card shown before the user has drives of their own; its layout is static, so
 * nothing is bound.
 */
class SampleMonthViewHolder(v: View) : RecyclerView.ViewHolder(v)
