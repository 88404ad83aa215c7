/*
 * Row holder for a rates-source option. It finds the name view once when created and, on each
 * bind, shows the option's label and its selected state.
 */
package viewholders;

import android.view.View;
import android.widget.TextView;

import com.cyronia.mileiq.R;

import app.purpose.RatesSourceOption;
import recycler.BaseViewHolder;
import recycler.ItemClickListener;

/**
 * A name suggested for a named location (home, work, ...), marked when it is the one chosen.
 */
public class CategoryViewHolder extends BaseViewHolder {
    private final TextView nameView;

    public CategoryViewHolder(View itemView, ItemClickListener clickListener) {
        super(itemView, clickListener);
        nameView = itemView.findViewById(R.id.name_text);
    }

    public void bind(RatesSourceOption option) {
        nameView.setText(option.getLabel());
        // Set on every bind, so a recycled row never keeps another option's selection mark.
        itemView.setSelected(option.isSelected());
    }
}
