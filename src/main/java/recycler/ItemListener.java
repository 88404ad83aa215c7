/*
 * Unlike ItemClickListener, the callee receives the row's item along with its position.
 */
package recycler;

import android.view.View;

/**
 * A click on a list row, with the item the row shows.
 */
public interface ItemListener {
    void onItemClick(View view, Object item, int position);
}
