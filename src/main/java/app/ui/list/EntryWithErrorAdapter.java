/*
 * Extends the suggestion list so that items of type 0, and missing items, get an error row held by
 * NamedLocationErrorViewHolder, while all other items get a default entry row. Both holder kinds
 * report clicks to the inherited clickHandler.
 */
package app.ui.list;

import com.cyronia.mileiq.R;
import viewholders.EntryDefaultViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyronia.mileiq.alveto.NamedLocationErrorViewHolder;

import app.purpose.AddressSuggestion;

import java.util.List;

import recycler.BaseViewHolder;
import recycler.ItemListener;

public class EntryWithErrorAdapter extends EntryAdapter {

    @Override
    public int getItemViewType(int position) {
        AddressSuggestion item = getItemAt(position);

        // A null item is also shown as an error row. Example: getType() of 0 gives view type 1,
        // and getType() of 3 gives view type 0.
        if (item == null || item.getType() == 0) {
            return 1;
        }

        return 0;
    }

    public EntryWithErrorAdapter(List<AddressSuggestion> list, ItemListener listener) {
        super(list, listener);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // View type 1 is the error row chosen in getItemViewType, and any other value gets the
        // default entry layout.
        if (viewType == 1) {
            View itemView = inflater.inflate(R.layout.list_item_named_location_error, parent, false);
            BaseViewHolder holder = new NamedLocationErrorViewHolder(itemView, this.clickHandler);

            return holder;
        } else {
            View itemView = inflater.inflate(R.layout.list_item_entry_default, parent, false);
            BaseViewHolder holder = new EntryDefaultViewHolder(itemView, this.clickHandler);

            return holder;
        }
    }
}
