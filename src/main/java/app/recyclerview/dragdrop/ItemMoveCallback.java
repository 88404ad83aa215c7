/*
 * ItemTouchHelper callback that reorders list rows by dragging, forwarding each move to an
 * ItemTouchAdapter. Long-press dragging and touch swiping are both off, so a drag runs only when
 * it is started explicitly. During a drag it blocks moves between view types and, with a screen
 * reader on, announces each move. When the interaction ends it restores the row's look and tells
 * the adapter the drag has finished.
 */
package app.recyclerview.dragdrop;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics2.AccessibilityHelper;
import app.ui.list.PurposesAdapter;

/**
 * ItemTouchHelper callback that lets items of the same view type be reordered by dragging.
 */
public class ItemMoveCallback extends ItemTouchHelper.Callback {

    private final AccessibilityHelper accessibilityChecker;
    private final ItemTouchAdapter adapter;

    /**
     * The PurposesAdapter is stored as an ItemTouchAdapter, so it must implement that interface.
     */
    public ItemMoveCallback(final PurposesAdapter adapter, AccessibilityHelper _accessibilityChecker) {
        this.adapter = adapter;
        accessibilityChecker = _accessibilityChecker;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Set movement flags based on the layout manager
        int dragFlags;
        int swipeFlags;
        // Grid layouts may drag in four directions with no swipe. Other layouts drag vertically
        // and set start/end swipe flags, although touch swiping stays disabled.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipeFlags = 0;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        }
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

        if (source.getItemViewType() != target.getItemViewType()) {

            // Refusing here keeps a row from being dropped among rows of another view type.
            return false;
        }

        // A target at or past getItemCount2 skips the adapter move, but the method still reports
        // success.
        if (target.getAdapterPosition() < adapter.getItemCount2()) {
            // move item in `fromPos` to `toPos` in adapter.
            adapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
        }

        if (accessibilityChecker.isScreenReaderActive()) {
            // Adds one to the adapter position to give a 1-based number, so position 2 is
            // announced as 3. The item count is passed as describeMove's second argument.
            int from = source.getAdapterPosition() + 1;
            recyclerView.getRootView().announceForAccessibility(adapter.describeMove(from, adapter.getItemCount2()));
        }

        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // Fade out the view as it is swiped out of the parent's bounds
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Opacity falls linearly with horizontal offset. For example, a 400-pixel-wide row
            // swiped by -100 gets alpha 1 - 100/400 = 0.75, and at a full row width it is 0.
            final float alpha = 1 - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // We only want the active item to change
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchViewHolder) {
            ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
            itemViewHolder.onItemSelected();
        }
        // The superclass call comes after the holder hook, so default selection handling still
        // runs for every state.
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Resets the opacity that onChildDraw may have lowered during a swipe, so a recycled row
        // is not left faded.
        viewHolder.itemView.setAlpha(1.0f);

        // Tell the view holder it's time to restore the idle state
        if (viewHolder instanceof ItemTouchViewHolder) {
            ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
        // Runs at the end of every drag or swipe interaction, whether or not any move took place.
        adapter.onDragEnded();
    }
}
