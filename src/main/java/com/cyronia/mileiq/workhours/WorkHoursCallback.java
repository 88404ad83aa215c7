package com.cyronia.mileiq.workhours;

/**
 * The events a slot row raises while the user edits the shifts of a day.
 */
interface WorkHoursCallback {

    /**
     * Requests adding a default slot
     */
    void onAddSlotRequested();

    /**
     * Start time of a slot was clicked
     */
    void onStartTimeRequested(WorkHourSlot slot, SlotViewHolder viewHolder);

    /**
     * End time of a slot was clicked
     */
    void onEndTimeRequested(WorkHourSlot slot, SlotViewHolder viewHolder);

    /**
     * A time has been picked from the time picker
     */
    void onTimePicked(SlotViewHolder viewHolder, int hourOfDay, int minute, boolean isStartTimeSelected);

    /**
     * @param isOvernight Work Hour spans to next day
     */
    void onSlotChanged(WorkHourSlot slot,
                       SlotViewHolder viewHolder,
                       int hourOfDay,
                       int minute,
                       boolean isOvernight);

    /**
     * User has requested to delete a slot.
     */
    void onSlotDeleteRequested(WorkHourSlot slot);

    /**
     * All slots have been cleared
     */
    void onAllSlotsCleared();

    /**
     * A slot has been taken out of its day, in contrast to onSlotDeleteRequested, which only asks
     * for the removal.
     */
    void onSlotRemoved(WorkHourSlot slot);
}
