/*
 * Row holder for an address suggestion. It looks up the name and address views once in the
 * constructor and fills them with the suggestion's name and full address on each bind.
 */
package viewholders;

import android.view.View;
import android.widget.TextView;

import com.cyronia.mileiq.R;

import app.purpose.AddressSuggestion;
import recycler.BaseViewHolder;
import recycler.ItemClickListener;

/**
 * An address found by the search: its name and full address.
 */
public class EntryViewHolder extends BaseViewHolder {
    private final TextView nameView;
    private final TextView addressView;

    public EntryViewHolder(View itemView, ItemClickListener clickListener) {
        super(itemView, clickListener);
        // Subclasses reuse this lookup, so their layouts need the same two ids.
        nameView = itemView.findViewById(R.id.name_text);
        addressView = itemView.findViewById(R.id.address_text);
    }

    public void bind(AddressSuggestion suggestion) {
        nameView.setText(suggestion.getName());
        addressView.setText(suggestion.getFullAddress());
    }
}
