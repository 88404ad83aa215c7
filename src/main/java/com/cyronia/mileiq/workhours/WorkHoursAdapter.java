/*
 * Supplies one row per weekday. Each WorkHoursItemViewHolder is bound with the listener, the
 * current model, a shared per-day selection array, its position and the editing flag. updateModel
 * replaces the model and resets editing and selection. setEditable redraws every row. The fragment
 * reads the model and the selected-day count back from here.
 */
package com.cyronia.mileiq.workhours;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyronia.mileiq.service.api.types.MultipleWorkHours;

import callbacks.WorkHoursFragment;

class WorkHoursAdapter extends RecyclerView.Adapter<WorkHoursItemViewHolder> {

    private WorkHoursFragment listener;
    private WorkHoursModel model;
    private boolean editable;
    /**
     * Holders receive this same array when bound, so selections changed through them are what
     * countSelectedDays counts.
     */
    private boolean[] selectedDays;
    /**
     * Set in updateModel and passed to each holder created after that.
     */
    private boolean is24Hour;

    WorkHoursAdapter(WorkHoursFragment listener,
                     int dayCount,
                     WorkHoursModel model) {

        selectedDays = new boolean[dayCount];
        this.model = model;
        this.editable = false;
        this.is24Hour = false;
        this.listener = listener;
    }

    void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    /**
     * This does not notify the list. The fragment sets the adapter on the list again after calling
     * it.
     */
    void updateModel(WorkHoursModel newSchedule, boolean is24Hour) {
        this.is24Hour = is24Hour;
        //Work on a copy of the work hours
        MultipleWorkHours clonedMultiWorkHour = newSchedule.getWorkHours().cloneMultipleWorkHours();
        this.model = new WorkHoursModel(clonedMultiWorkHour);
        //reset value of editable whenever we get new workhourmodel
        this.editable = false;
        for (int dayIndex = 0; dayIndex < 7; dayIndex++) {
            selectedDays[dayIndex] = false;
        }
    }

    @Override
    public WorkHoursItemViewHolder onCreateViewHolder(ViewGroup container, int type) {
        return new WorkHoursItemViewHolder(container, is24Hour);
    }

    @Override
    public void onBindViewHolder(WorkHoursItemViewHolder viewHolder, int position) {
        viewHolder.bind(this.listener, model, selectedDays, position, editable);
    }

    @Override
    public int getItemCount() {
        // The row count is the fixed seven day names, whatever the model holds.
        return WorkHoursModel.getDayCount();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    int countSelectedDays() {
        int count = 0;
        for (boolean day : selectedDays) {
            if (day) {
                count++;
            }
        }
        return count;
    }

    WorkHoursModel getModel() {
        return this.model;
    }
}
