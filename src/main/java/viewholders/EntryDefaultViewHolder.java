/*
 * Binds exactly like EntryViewHolder but is its own type, so an adapter can tell default
 * suggestions apart.
 */
package viewholders;

import android.view.View;

import recycler.ItemClickListener;

/**
 * An address row of the suggestions shown before anything is typed (current and recent places).
 */
public class EntryDefaultViewHolder extends EntryViewHolder {

    public EntryDefaultViewHolder(View itemView, ItemClickListener clickListener) {
        super(itemView, clickListener);
    }
}
