/*
 * Shows a list of NamedLocationUIModel entries in a RecyclerView, one list_item_named_location row
 * each, with NamedLocationViewHolder binding each row and receiving the optional click listener.
 */
package app.ui.list;

import com.cyronia.mileiq.R;
import viewholders.NamedLocationViewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.cyronia.mileiq.models.NamedLocationUIModel;

import java.util.List;

import recycler.ItemClickListener;

public class AlveToAdapter extends RecyclerView.Adapter<NamedLocationViewHolder> {
    /**
     * Held by reference rather than copied, so the caller's later changes appear once the caller
     * notifies the adapter.
     */
    private List<NamedLocationUIModel> locations;
    /**
     * Stays null when the one-argument constructor is used, and is handed as is to every holder
     * created afterwards.
     */
    private ItemClickListener listener;

    public AlveToAdapter(List<NamedLocationUIModel> addressOptions) {
        locations = addressOptions;
    }

    public AlveToAdapter(List<NamedLocationUIModel> alveTo, ItemClickListener listener) {
        this(alveTo);
        this.listener = listener;
    }

    @Override
    public NamedLocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_named_location, parent, false);
        ButterKnife.bind(this, itemView);
        NamedLocationViewHolder holder = new NamedLocationViewHolder(itemView, listener);
        return holder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return locations != null ? locations.size() : 0;
    }

    @Override
    public void onBindViewHolder(NamedLocationViewHolder holder, int position) {
        holder.bind(locations.get(position));
    }

}
