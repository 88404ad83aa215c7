/*
 * Receives the clicked view and the row's position as the adapter reports it.
 */
package recycler;

import android.view.View;

/**
 * A click on a list row, by its adapter position.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
