/*
 * Lists AddressSuggestion items in list_item_entry rows held by EntryViewHolder. A click from a
 * holder goes through clickHandler to dispatchClick, which looks up the item and calls the
 * ItemListener. Subclasses reuse the package-visible clickHandler and getItemAt when they create
 * other holder types.
 */
package app.ui.list;

import com.cyronia.mileiq.R;
import viewholders.EntryViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.purpose.AddressSuggestion;

import java.util.List;

import recycler.BaseViewHolder;
import recycler.ItemClickListener;
import recycler.ItemListener;

public class EntryAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private List<AddressSuggestion> items;
    private ItemListener listener;
    /**
     * Package-private so that subclasses can give the same handler to their own holders.
     */
    ItemClickListener clickHandler = (view, position) -> {
        dispatchClick(view, position);
    };

    public EntryAdapter(List<AddressSuggestion> addressSuggestions, ItemListener itemListener) {
        items = addressSuggestions;
        listener = itemListener;
    }

    private void dispatchClick(View view, int position) {
        if (listener != null) {
            listener.onItemClick(view, getItemAt(position), position);
        }
    }

    public AddressSuggestion getItemAt(int index) {
        // Returns null for an index at or beyond the size, or for a null list, and the subclass's
        // view-type check treats that null as a case of its own.
        if (items != null && items.size() > index) {
            return items.get(index);
        }

        return null;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.list_item_entry, parent, false);
        BaseViewHolder holder = new EntryViewHolder(itemView, this.clickHandler);

        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Only view type 0 is bound here. Without an override, getItemViewType returns 0 for every
        // position, so every row is an EntryViewHolder.
        switch (getItemViewType(position)) {
            case 0:
                ((EntryViewHolder) holder).bind(items.get(position));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
