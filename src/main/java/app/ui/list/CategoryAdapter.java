/*
 * Lists RatesSourceOption items in CategoryViewHolder rows. A holder reports a click as a view and
 * a position, and clickHandler turns that into an ItemListener call that also carries the item at
 * that position.
 */
package app.ui.list;

import com.cyronia.mileiq.R;
import viewholders.CategoryViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.purpose.RatesSourceOption;

import java.util.List;

import recycler.ItemClickListener;
import recycler.ItemListener;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {
    private List<RatesSourceOption> items;
    private ItemListener listener;
    /**
     * One handler is shared by all holders and looks the item up at click time, so it reports
     * whatever sits at that position when the click happens.
     */
    private ItemClickListener clickHandler = (view, position) -> {
        dispatchClick(view, position);
    };

    public CategoryAdapter(List<RatesSourceOption> items, ItemListener listener) {
        this.items = items;
        this.listener = listener;
    }

    private void dispatchClick(View view, int position) {
        // With a null listener, clicks are ignored.
        if (listener != null) {
            listener.onItemClick(view, getItemAt(position), position);
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.list_item_category, parent, false);
        CategoryViewHolder holder = new CategoryViewHolder(itemView, clickHandler);
        return holder;
    }

    public RatesSourceOption getItemAt(int index) {
        // An index at or past the end, or a null list, gives null instead of throwing, so a click
        // on a stale position passes null to the listener.
        if (items != null && items.size() > index) {
            return items.get(index);
        }

        return null;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        holder.bind(items.get(position));
    }
}
