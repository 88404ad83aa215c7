/*
 * Lays out a month header at position 0 followed by one row per category entry. The header's click
 * goes to the full-month listener, and each category row shows the entry's key and drive count.
 * The map's entries are copied into a list once at construction. Positions after the header index
 * that list one slot behind. The view type chosen by position picks which holder is created and
 * how it binds.
 */
package com.cyronia.mileiq.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.listeners.OnFullMonthClickListener;
import com.cyronia.mileiq.models.drives.SummarizedDrivesCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The month's frequent drives: a header naming the month (clicking it shows the full month), then
 * one row per category with its drive count.
 */
public class FrequentDrivesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_MONTH = 0;
    private static final int TYPE_CATEGORY = 1;

    private final LayoutInflater inflater;
    /**
     * A snapshot of the map's entries in its iteration order. Later changes to the map are not
     * shown, and row order follows whatever order that map type iterates in.
     */
    private final List<Map.Entry<String, SummarizedDrivesCategory>> categories;
    private final String monthName;
    private final OnFullMonthClickListener fullMonthClickListener;

    public FrequentDrivesAdapter(Context context, Map<String, SummarizedDrivesCategory> categories, String monthName,
                                 OnFullMonthClickListener fullMonthClickListener) {
        this.inflater = LayoutInflater.from(context);
        this.categories = new ArrayList<>(categories.entrySet());
        this.monthName = monthName;
        this.fullMonthClickListener = fullMonthClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header; every other position is a category.
        return position == 0 ? TYPE_MONTH : TYPE_CATEGORY;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty map still shows the month row.
        return categories.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MONTH) {
            // Only this layout has the month title view that MonthHolder looks up.
            return new MonthHolder(inflater.inflate(R.layout.dfchild_item_frequent_drives_month, parent, false));
        }
        return new CategoryHolder(inflater.inflate(R.layout.dfchild_item_frequent_drives_category, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MonthHolder) {
            ((MonthHolder) holder).month.setText(monthName);
        } else {
            // Shifted by one because the header takes position 0, so position 1 shows the first
            // entry.
            Map.Entry<String, SummarizedDrivesCategory> category = categories.get(position - 1);
            CategoryHolder categoryHolder = (CategoryHolder) holder;
            categoryHolder.name.setText(category.getKey());
            categoryHolder.count.setText(String.valueOf(category.getValue().getDrivesCount()));
        }
    }

    /**
     * An inner class, not static, so it can reach the adapter's fullMonthClickListener. The click
     * is wired once at creation because the header carries no per-position data.
     */
    class MonthHolder extends RecyclerView.ViewHolder {
        final TextView month;

        MonthHolder(View itemView) {
            super(itemView);
            month = (TextView) itemView.findViewById(R.id.frequent_drive_auto_classified_list_title_month);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the header view itself to the listener.
                    fullMonthClickListener.onFullMonthClick(v);
                }
            });
        }
    }

    /**
     * Holds the two text views of a category row, looked up once when the row is created.
     */
    static class CategoryHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView count;

        CategoryHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.syledor_category_name);
            count = (TextView) itemView.findViewById(R.id.syledor_category_drives_count);
        }
    }
}
