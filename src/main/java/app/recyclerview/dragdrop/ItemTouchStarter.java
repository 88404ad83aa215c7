/*
 * Begins a drag on the given view holder when called.
 */
package app.recyclerview.dragdrop;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemTouchStarter {
    void startDrag(RecyclerView.ViewHolder holder);
}
