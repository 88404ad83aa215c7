/*
 * Lists AddressOption items in list_item_vehicle rows held by VehicleViewHolder, giving each
 * holder the click listener set through setClickListener.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.purpose.AddressOption;
import app.vehicle2.VehicleViewHolder;

import butterknife.ButterKnife;

import com.cyronia.mileiq.R;
import java.util.List;

public class ItemListAdapter extends RecyclerView.Adapter<VehicleViewHolder> {

    private List<AddressOption> items;
    /**
     * Read only when a holder is created, so setClickListener must be called before the
     * RecyclerView creates its rows. Holders that already exist keep the listener they were given,
     * which may be null.
     */
    private OnItemClickListener clickListener;

    public ItemListAdapter(List<AddressOption> addressOptions) {
        items = addressOptions;
    }

    @Override
    public VehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_vehicle, parent, false);
        ButterKnife.bind(this, itemView);
        VehicleViewHolder holder = new VehicleViewHolder(itemView, this.clickListener);
        return holder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(VehicleViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setClickListener(OnItemClickListener listener) {
        clickListener = listener;
    }
}
