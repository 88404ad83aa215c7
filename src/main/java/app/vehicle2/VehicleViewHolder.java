/*
 * Shows one AddressOption in a RecyclerView row: its name and a status label. The four labels are
 * read from string resources once, when the holder is built. bind picks among them from the
 * option's default, selectable and editable flags. Row clicks are forwarded with the adapter
 * position only when a listener was given.
 */
package app.vehicle2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.purpose.AddressOption;
import app.ui.list.ItemListAdapter;
import com.cyronia.mileiq.R;

public class VehicleViewHolder extends RecyclerView.ViewHolder {
    private String autoLabel;
    private Context context;
    private String manualLabel;
    private TextView nameView;
    private TextView detailView;
    private ItemListAdapter.OnItemClickListener listener;
    private String primaryAndAutoLabel;
    private String primaryLabel;

    public VehicleViewHolder(View itemView, ItemListAdapter.OnItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        // Without a listener the row gets no click handler at all.
        if (listener != null) {
            itemView.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    onItemClick(v);
                }
            });
        }

        this.context = itemView.getContext();
        this.nameView = (TextView) itemView.findViewById(R.id.vehicle_bt_name);
        this.detailView = (TextView) itemView.findViewById(R.id.vehicle_save_status);

        loadLabels();
    }

    /**
     * Default and selectable gives primaryAndAutoLabel. Default, not selectable but editable gives
     * primaryLabel. Default with neither gives manualLabel. Not default but selectable gives
     * autoLabel. Anything else gives an empty string.
     */
    private String labelFor(AddressOption v) {

        String label2;
        if(v.isDefault()){
            if(v.isSelectable()) {
                label2 = primaryAndAutoLabel;
            }
            else {
                if(v.isEditable()) {
                    label2 = primaryLabel;
                }
                else {
                    label2 = manualLabel;
                }
            }
        }
        else if(v.isSelectable()) {
            label2 = autoLabel;
        }
        else{
            label2 = "";
        }
        return label2;
    }


    private void loadLabels() {
        // Both combined labels fill the same format resource with the Bluetooth text first, then
        // the auto or primary text.
        String v1 = context.getString(R.string.vehicle_assignment_format,
                new Object[]{context.getString(R.string.vehicle_assignment_bluetooth),
                context.getString(R.string.vehicle_assignment_auto)});
        String v2 = context.getString(R.string.vehicle_assignment_format,
                new Object[]{context.getString(R.string.vehicle_assignment_bluetooth),
                context.getString(R.string.vehicle_assignment_primary)});

        primaryAndAutoLabel= v1;
        primaryLabel= v2;
        autoLabel = context.getString(R.string.vehicle_assignment_auto);
        manualLabel = context.getString(R.string.vehicle_assignment_manual);
    }

    private void onItemClick(View v) {
        if(this.listener != null) {
            // The position can be RecyclerView.NO_POSITION if the item was removed before the
            // click is handled.
            this.listener.onItemClick(v, this.getAdapterPosition());
        }
    }

    public void bind(AddressOption v) {
        this.nameView.setText(v.getName());
        this.detailView.setText(this.labelFor(v));
    }
}
