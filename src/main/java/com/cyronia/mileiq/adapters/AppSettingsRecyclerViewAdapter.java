/*
 * Shows app setting keys in a RecyclerView, each row holding the key and its current value from
 * SettingsManager. setItems stores a full list and a visible copy. The filter narrows the visible
 * copy with a case-insensitive substring match against the full list, then refreshes every row.
 * Tapping a row passes its key to the listener.
 */
package com.cyronia.mileiq.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyronia.mileiq.R;

import java.util.ArrayList;
import java.util.List;

import app.analytics2.SettingsManager;

public class AppSettingsRecyclerViewAdapter extends RecyclerView.Adapter<AppSettingsRecyclerViewAdapter.AppSettingRow> implements Filterable {

    private final OnSettingClickListener listener;
    private List<String> allItems;
    private List<String> visibleItems;

    @Override
    public void onBindViewHolder(AppSettingRow holder, int position) {
        String key = visibleItems.get(position);
        // The value is looked up on every bind, so a row shows the value at display time rather
        // than when setItems ran.
        Object value = SettingsManager.getInstance().getSetting(key);

        holder.lineOneTextView.setText(key);
        holder.lineTwoTextView.setText(value.toString());
    }

    @Override
    public AppSettingRow onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_setting_row, parent, false);

        AppSettingRow settingRow = new AppSettingRow(view);
        settingRow.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first text view holds the key, so the tapped key is read back from it.
                listener.onSettingClick(settingRow.lineOneTextView.getText().toString());
            }
        });
        return settingRow;
    }

    public AppSettingsRecyclerViewAdapter(OnSettingClickListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before the adapter is asked for its count, since visibleItems starts null. It
     * does not notify observers itself.
     */
    public void setItems(List<String> items) {
        this.allItems = new ArrayList<>(items);
        this.visibleItems = new ArrayList<>(items);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<String> result = new ArrayList<>();

                // An empty constraint matches every key. For example, "Dist" becomes "dist", which
                // keeps "AutoDistance" but drops "Mode".
                String filterString = constraint.toString().toLowerCase();

                // Filter runs this on a worker thread. It always scans allItems, so widening a
                // query brings back keys dropped earlier.
                for (String key : allItems) {
                    if (key.toLowerCase().contains(filterString)) {
                        result.add(key);
                    }
                }

                results.count = result.size();
                results.values = result;

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                visibleItems = (ArrayList<String>) results.values;
                // The whole list is redrawn because the filtered list can differ at any position.
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public int getItemCount() {
        return visibleItems.size();
    }


    public class AppSettingRow extends RecyclerView.ViewHolder {

        @BindView(R.id.line_one_textview)
        TextView lineOneTextView;

        @BindView(R.id.line_two_textview)
        TextView lineTwoTextView;


        public AppSettingRow(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }


    }

    public interface OnSettingClickListener {
        void onSettingClick(String key);
    }
}
