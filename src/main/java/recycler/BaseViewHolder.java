/*
 * Captures the listener once at construction; a row built with a null listener ignores clicks.
 */
package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row whose clicks go to the click listener with the row's position at click time.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView, ItemClickListener clickListener) {
        super(itemView);
        itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                // The position is passed on unchecked, so it can be RecyclerView.NO_POSITION (-1)
                // if the row was removed before the click.
                clickListener.onItemClick(v, getAdapterPosition());
            }
        });
    }
}
