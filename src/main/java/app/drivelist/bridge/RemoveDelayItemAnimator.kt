package app.drivelist.bridge

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * A [DefaultItemAnimator] that idles for the same duration as a move animation upon remove.
 *
 * While the remove animation is flagged active, [animateRemove] reports a move start, finishes the
 * removal after the move duration and returns true; otherwise the default remove animation runs.
 */
internal class RemoveDelayItemAnimator : DefaultItemAnimator() {

    private var removeAnimationActive = false

    /**
     * While active, the removed view stays in place for moveDuration so moves can play, and only
     * then is the removal reported.
     */
    override fun animateRemove(holder: RecyclerView.ViewHolder?): Boolean {
        return if (removeAnimationActive) {
            holder?.itemView?.let { itemView ->
                dispatchMoveStarting(holder)
                itemView.postDelayed(
                    {
                        dispatchRemoveFinished(holder)
                        // Later removals use the default animation until the flag is set again.
                        removeAnimationActive = false
                    },
                    moveDuration
                )
            }

            true
        } else {
            super.animateRemove(holder)
        }
    }

    fun setRemoveAnimationActive(value: Boolean) {
        removeAnimationActive = value
    }
}
