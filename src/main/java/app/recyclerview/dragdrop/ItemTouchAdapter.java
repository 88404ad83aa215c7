/*
 * Adapter hooks for reordering: move, end drag, count, and describe a move.
 */
package app.recyclerview.dragdrop;

public interface ItemTouchAdapter {
    boolean moveItem(int fromPosition, int toPosition);

    void onDragEnded();

    int getItemCount2();

    String describeMove(int fromPosition, int toPosition);
}
