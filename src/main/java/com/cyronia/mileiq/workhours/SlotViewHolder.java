/*
 * Finds the views of one shift row. It forwards clicks on the start time, end time, add text and
 * delete icon to the owning WorkHoursItemViewHolder. For every one of these except add, it passes
 * itself, so the receiver knows which row was clicked. The conflict, graveyard, status and divider
 * views are only looked up here.
 */
package com.cyronia.mileiq.workhours;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyronia.mileiq.R;

import logging.Logger2;

/**
 * A view holder which publishes onClick events through {@link WorkHoursItemViewHolder}
 */
class SlotViewHolder implements View.OnClickListener {
    TextView startTimeText;
    TextView endTimeText;
    TextView addText;
    ImageView deleteButton;
    ImageView conflictIcon;
    TextView statusText;
    ImageView graveyardIcon;
    View divider;
    /**
     * Set once in the constructor and receives each forwarded click.
     */
    private WorkHoursItemViewHolder listener;

    SlotViewHolder(View view, WorkHoursItemViewHolder listener) {
        this.startTimeText = (TextView) view.findViewById(R.id.workhour_slot_starttime_text);
        this.endTimeText = (TextView) view.findViewById(R.id.workhour_slot_endtime_text);
        this.deleteButton = (ImageView) view.findViewById(R.id.workhour_slot_delete_icon);
        this.addText = (TextView) view.findViewById(R.id.workhour_slot_add_text);
        this.conflictIcon = (ImageView) view.findViewById(R.id.work_hour_conflict_icon);
        this.graveyardIcon = (ImageView) view.findViewById(R.id.work_hour_graveyard_icon);
        this.statusText = (TextView) view.findViewById(R.id.workhour_slot_status_text);
        this.divider = view.findViewById(R.id.divider);
        this.listener = listener;

        // Only these four views get this holder as their click listener, so the other found views
        // ignore clicks here.
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        addText.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View clickedView) {
        // Dispatches on the clicked view's id. Add needs no row, so it passes nothing. Delete,
        // start and end pass this holder.
        switch (clickedView.getId()) {
            case R.id.workhour_slot_add_text:
                //Work hour Add shift Button clicked
                listener.addDefaultSlot();
                break;
            case R.id.workhour_slot_delete_icon:
                //Work hour cross-button clicked
                listener.confirmRemoveSlot(this);
                break;
            case R.id.workhour_slot_endtime_text:
                //Work hour end time button clicked
                listener.onEndTimeClicked(this);
                break;
            case R.id.workhour_slot_starttime_text:
                //Work hour start time button clicked
                listener.onStartTimeClicked(this);
                break;
            default:
                // Any other id is only logged and otherwise ignored.
                Logger2.debug("invalid id clicked %d", clickedView.getId());
        }
    }
}
