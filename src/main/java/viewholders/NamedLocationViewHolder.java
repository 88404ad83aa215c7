/*
 * Row holder for a saved named location. It finds the name and address views once and fills them
 * on each bind.
 */
package viewholders;

import android.view.View;
import android.widget.TextView;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.models.NamedLocationUIModel;

import recycler.BaseViewHolder;
import recycler.ItemClickListener;

/**
 * A saved named location in the list: its name and address.
 */
public class NamedLocationViewHolder extends BaseViewHolder {
    private final TextView nameView;
    private final TextView addressView;

    public NamedLocationViewHolder(View itemView, ItemClickListener clickListener) {
        super(itemView, clickListener);
        // These ids differ from EntryViewHolder's, so this holder needs a layout with
        // location_name and location_address; otherwise the lookup gives null and bind throws.
        nameView = itemView.findViewById(R.id.location_name);
        addressView = itemView.findViewById(R.id.location_address);
    }

    public void bind(NamedLocationUIModel location) {
        nameView.setText(location.getName());
        addressView.setText(location.getAddress());
    }
}
