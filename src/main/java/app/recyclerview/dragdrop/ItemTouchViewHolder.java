/*
 * View holder hooks run when a drag starts and when it clears.
 */
package app.recyclerview.dragdrop;

public interface ItemTouchViewHolder {
    void onItemSelected();

    void onItemClear();
}
