/*
 * Row holder that inflates its own detail layout under the given view, then shows a title with one
 * or two values and sets a formatted content description on the row container. The unit and the
 * format resource are fixed for each holder. The format receives three or four arguments depending
 * on whether both values are present.
 */
package app.purpose.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.cyronia.mileiq.R;

public class DetailViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private LinearLayout container;
    private TextView titleView;
    private TextView subtitleView;
    private TextView detailView;
    private String unit;
    private int formatResId;
    private int subtitleVisibility;

    public DetailViewHolder(View itemView, String unit, int formatResId) {
        // The passed view serves only as inflation parent and context source; attachToRoot false
        // leaves the new row unattached so RecyclerView can add it.
        super(LayoutInflater.from(itemView.getContext()).inflate(R.layout.list_item_mileage_detail, (ViewGroup) itemView, false));
        // look up the children in the inflated row, not in the parent passed in
        this.container = (LinearLayout) this.itemView.findViewById(R.id.mileage_entry);
        this.titleView = (TextView) this.itemView.findViewById(R.id.mileage_label);
        this.subtitleView = (TextView) this.itemView.findViewById(R.id.mileage_value1);
        this.detailView = (TextView) this.itemView.findViewById(R.id.mileage_value2);
        // Saves the layout's initial visibility, so the one-value case can restore it after a
        // two-value bind made the subtitle visible.
        this.subtitleVisibility = this.subtitleView.getVisibility();
        this.unit = unit;
        this.formatResId = formatResId;
        this.context = itemView.getContext();
    }

    public void bind(String subtitle, String detail, String title) {
        titleView.setText(title);
        String content;
        // With a value missing, the subtitle slot is cleared and the subtitle argument goes into
        // the detail view; for example, subtitle "12" with a null detail shows "12" in the detail
        // view.
        if (subtitle == null || detail == null) {
            content = context.getString(formatResId, title, subtitle, unit);
            subtitleView.setVisibility(subtitleVisibility);
            subtitleView.setText(null);
            detailView.setText(subtitle);
        } else {
            // Both values present: title, subtitle, detail and unit fill the format in that order.
            content = context.getString(formatResId, title, subtitle, detail, unit);
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
            detailView.setText(detail);
        }
        // Set on the container so accessibility reads the whole row as one description.
        container.setContentDescription(content);
    }
}
