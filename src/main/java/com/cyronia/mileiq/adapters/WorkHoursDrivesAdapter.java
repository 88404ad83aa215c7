/*
 * Shows one row per day entry: the date in the device's medium date format and that day's drive
 * count. The entries are copied into a list at construction, so row order is the set's iteration
 * order at that moment.
 */
package com.cyronia.mileiq.adapters;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.models.drives.SummarizedSyleDorDrives;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The drives classified by work hours, one row per day: the day and that day's drive count.
 */
public class WorkHoursDrivesAdapter extends RecyclerView.Adapter<WorkHoursDrivesAdapter.DayHolder> {
    private final List<Map.Entry<Date, SummarizedSyleDorDrives>> days;

    public WorkHoursDrivesAdapter(Set<Map.Entry<Date, SummarizedSyleDorDrives>> days) {
        // A fixed snapshot: later changes to the set are not shown, and the order depends on the
        // set type.
        this.days = new ArrayList<>(days);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    @Override
    public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DayHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dfchild_item_work_hours_day, parent, false));
    }

    @Override
    public void onBindViewHolder(DayHolder holder, int position) {
        Map.Entry<Date, SummarizedSyleDorDrives> day = days.get(position);
        // Uses the row's own context, so the date follows the device's locale and date settings at
        // bind time.
        holder.dayTitle.setText(DateFormat.getMediumDateFormat(holder.itemView.getContext()).format(day.getKey()));
        holder.drivesCount.setText(String.valueOf(day.getValue().getDriveCount()));
    }

    /**
     * Holds the day title and drive count views, found once per inflated row.
     */
    static class DayHolder extends RecyclerView.ViewHolder {
        final TextView dayTitle;
        final TextView drivesCount;

        DayHolder(View itemView) {
            super(itemView);
            dayTitle = (TextView) itemView.findViewById(R.id.day_drive_summary_day_title);
            drivesCount = (TextView) itemView.findViewById(R.id.day_drive_summary_drives_count);
        }
    }
}
