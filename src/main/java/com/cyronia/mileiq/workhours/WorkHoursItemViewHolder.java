/*
 * Shows one day's work-hour slots as rows of a table inside a list item and lets the user add,
 * retime and remove them. bind stores the day index, the shared model and the per-day edit flags,
 * builds a WorkHoursSlotPresenter over that model, and sizes the rows to the day's shifts. User
 * actions go to the presenter, which changes the model and then calls back through the
 * WorkHoursCallback methods here. Those callbacks redraw rows, open conflict or same-time dialogs,
 * and record analytics. bind must run before any click handler, because the handlers read the
 * presenter, model and fragment that bind sets.
 */
package com.cyronia.mileiq.workhours;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.facility.Utilities;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import callbacks.WorkHoursFragment;
import logging.Logger;
import app.util.Utilities2;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

class WorkHoursItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, WorkHoursCallback {
    private TextView titleView;

    private ImageButton addButton;

    private TableLayout slotsTable;

    /**
     * Row holders in table order, where entry i shows slot i of the day. Entry 0 is built in the
     * constructor from the item view, and removeExcessRows always keeps at least one entry.
     */
    private List<SlotViewHolder> slotRows = new ArrayList<>();

    private DateFormat timeFormat;

    /**
     * Day index set by bind and passed as the day to every model and presenter call. The presenter
     * treats day 6 as the day whose overnight slots end on day 0.
     */
    private int position;

    private View rootView;

    private Context context;

    /**
     * Comes from the constructor flag. When true, the stored time strings are shown unchanged;
     * when false, they are reformatted as 12-hour text.
     */
    private boolean showRawTimes;

    /* Presenter that also keeps state of entire work hour schedule */
    private WorkHoursSlotPresenter presenter;
    /**
     * Array owned by the caller and shared across days. The entry for this day is set to true on
     * every add, edit or removal the user starts here, and nothing here resets it.
     */
    private boolean[] slotEdited;
    private boolean editMode;
    private WorkHoursModel workHours;
    private WorkHoursFragment fragment;
    /**
     * Set to false when a picker opens. It becomes true once a time is picked or the first cancel
     * or dismiss has run, so a new slot is removed at most once and never after a time was chosen.
     */
    private boolean timeChanged;

    WorkHoursItemViewHolder(View itemView, boolean use24Hrs) {
        // The holder's view is inflated from list_item_work_hours with the passed view used only
        // as the layout parent, not attached. The passed view is kept as rootView for
        // accessibility announcements and also supplies the context.
        super(LayoutInflater.from(itemView.getContext()).inflate(R.layout.list_item_work_hours, (ViewGroup) itemView, false));
        titleView = this.itemView.findViewById(R.id.list_item_work_hours_title);
        addButton = this.itemView.findViewById(R.id.list_item_work_hours_add);
        slotsTable = this.itemView.findViewById(R.id.list_item_work_hours_slots_table);
        /* Add default slot, this will get updated when we bind the ViewHolder later */
        slotRows.add(new SlotViewHolder(this.itemView, this));
        showRawTimes = use24Hrs;
        context = itemView.getContext();
        rootView = itemView;
        timeFormat = WorkHoursUtils.createTimeFormat();

        addButton.setOnClickListener(this);
    }

    private void updateAddButton(boolean editMode) {
        // The add button appears only in edit mode on a day that already has a slot. An empty day
        // shows the add prompt in row 0 instead (see resetRowsToDefault).
        if (!editMode || !WorkHoursModel.hasSlots(workHours.getDayShifts(position))) {
            addButton.setVisibility(View.INVISIBLE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateRowButtons(boolean editMode) {
        int count = slotRows.size();
        for (int i = 0; i < count; i++) {
            SlotViewHolder holder = slotRows.get(i);
            // Every row's delete button follows the same rule: it is shown only in edit mode on a
            // day with slots.
            if (editMode && WorkHoursModel.hasSlots(workHours.getDayShifts(position))) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns row 0 into the empty-day prompt: the add text and conflict icon are shown, the times
     * and icons are hidden, and the delete button is gone. Only row 0 is touched, so callers must
     * trim the other rows first.
     */
    private void resetRowsToDefault() {
        SlotViewHolder rowHolder = slotRows.get(0);
        if (rowHolder != null) {
            rowHolder.addText.setVisibility(View.VISIBLE);
            rowHolder.conflictIcon.setVisibility(View.VISIBLE);
            rowHolder.startTimeText.setVisibility(View.INVISIBLE);
            rowHolder.endTimeText.setVisibility(View.INVISIBLE);
            rowHolder.graveyardIcon.setVisibility(View.INVISIBLE);
            rowHolder.statusText.setVisibility(View.GONE);
            rowHolder.deleteButton.setVisibility(View.GONE);
        }
    }

    private void bindSlotRow(@Nullable WorkHourSlot slot, @Nullable SlotViewHolder holder) {
        if (slot == null || holder == null) {
            return;
        }

        holder.startTimeText.setVisibility(View.VISIBLE);
        holder.endTimeText.setVisibility(View.VISIBLE);
        holder.addText.setVisibility(View.GONE);
        holder.conflictIcon.setVisibility(View.GONE);

        // When the start comes before the end, the status text is shown. Otherwise, for example
        // 22:00 to 06:00, the graveyard icon is shown instead.
        if (WorkHoursUtils.isBeforeTime(slot.getStart(), slot.getEnd())) {
            holder.statusText.setVisibility(View.VISIBLE);
            holder.graveyardIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.statusText.setVisibility(View.GONE);
            holder.graveyardIcon.setVisibility(View.VISIBLE);
        }

        setWorkHoursText(holder.startTimeText, holder.endTimeText, slot);
    }

    private void setWorkHoursText(@Nullable TextView startTimeText, @Nullable TextView endTimeText, @Nullable WorkHourSlot slot) {
        if (slot == null) {
            return;
        }
        // In raw mode the stored strings go straight to the views, and the content descriptions
        // reuse that same text.
        if (showRawTimes) {
            startTimeText.setText(slot.getStart());
            endTimeText.setText(slot.getEnd());
            startTimeText.setContentDescription(context.getString(R.string.work_hour_start_label, startTimeText.getText()));
            endTimeText.setContentDescription(context.getString(R.string.work_hour_end_label, endTimeText.getText()));
        } else {
            // A stored "18:00" that timeFormat parses is shown with the pattern "hh:mm aa", for
            // example as "06:00 PM". If either string fails to parse, the error is logged and both
            // views keep their previous text.
            try {
                Date startDate = timeFormat.parse(slot.getStart());
                Date endDate = timeFormat.parse(slot.getEnd());

                String startLocalizedTime = (String) android.text.format.DateFormat.format("hh:mm aa", startDate);
                String endLocalizedTime = (String) android.text.format.DateFormat.format("hh:mm aa", endDate);
                startTimeText.setText(startLocalizedTime);
                endTimeText.setText(endLocalizedTime);
                startTimeText.setContentDescription(context.getString(R.string.work_hour_start_label, startLocalizedTime));
                endTimeText.setContentDescription(context.getString(R.string.work_hour_end_label, endLocalizedTime));

            } catch (ParseException e) {
                Logger.error(e, "WorkHoursItemViewHolder.setWorkHoursText");
            }
        }
    }

    /**
     * Shown when a picked time overlaps another slot. Resolve reopens the picker on the same field
     * and index. Cancelling removes a new slot through cancelSlotEdit, while an existing slot
     * keeps its stored times because the presenter never stored the clashing value.
     */
    private void showConflictDialog(final SlotViewHolder holder, final int idTime, final int index, final boolean newSlot) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.work_hours_resolve_title)
                .setMessage(R.string.work_hours_resolve_message)
                .setPositiveButton(R.string.work_hours_resolve_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showTimePicker(holder, idTime, index, newSlot);
                    }
                }).show();
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (newSlot) {
                    cancelSlotEdit(index);
                }
            }
        });
        Utilities.styleDialogButtons(context, alertDialog, R.color.dark_blue);
    }

    /**
     * Shown when the picked time equals the slot's other end. Both OK and cancel remove the slot
     * if it is new. An existing slot keeps its stored times, since the presenter did not store the
     * picked time.
     */
    private void showDeleteConfirmDialog(final int index, final boolean newSlot) {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.oops)
                .setMessage(R.string.work_hours_dialog_start_end_same)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (newSlot) {
                            cancelSlotEdit(index);
                        }
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (newSlot) {
                            cancelSlotEdit(index);
                        }
                    }
                }).show();

        Utilities.styleDialogButtons(context, alertDialog, R.color.dark_blue);
    }

    private void showTimePicker(SlotViewHolder holder, int idTime, final int index, final boolean newSlot) {
        Calendar startCal = Calendar.getInstance();
        // index is -1 when the clicked holder is not in slotRows; in that case the picker is not
        // opened.
        if (index < 0) {
            Logger.report("Workhour slot index incorrect");
            return;
        }
        // Reset before opening the picker, so the cancel and dismiss listeners below can tell
        // whether this picker set a time.
        timeChanged = false;

        Calendar dateCal = Calendar.getInstance();

        WorkHourSlot slot = presenter.getSlot(position, index);
        if (slot == null) {
            return;
        }

        boolean endTime = idTime == R.id.workhour_slot_starttime_text;
        // The picker starts at the time being edited: endTime is true when the start is edited,
        // so the start is shown for the start and the end for the end.
        dateCal.setTime(endTime ? WorkHoursUtils.parseTime(slot.getStart()) : WorkHoursUtils.parseTime(slot.getEnd()));
        int startHour = dateCal.get(Calendar.HOUR_OF_DAY);
        int startMin = dateCal.get(Calendar.MINUTE);

        startCal.set(Calendar.HOUR_OF_DAY, startHour);
        startCal.set(Calendar.MINUTE, startMin);

        TimePickerDialog tpd = TimePickerDialog.newInstance(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                timeChanged = true;
                Utilities2.setTimeOfDay(startCal, hourOfDay, minute);

                // The picked time is written as "HH:mm", so 9:05 PM becomes "21:05". The start
                // field goes to updateEndTime, which stores the value as the slot's start, and the
                // end field goes to updateStartTime, which stores it as the end. Each of these
                // checks for a same-time or overlapping slot and then calls back here.
                String timepickerText = (String) android.text.format.DateFormat.format("HH:mm", new Date(startCal.getTimeInMillis()));

                if (idTime == R.id.workhour_slot_starttime_text) {
                    presenter.updateEndTime(timepickerText, index, position, holder, newSlot);
                } else if (idTime == R.id.workhour_slot_endtime_text) {
                    presenter.updateStartTime(timepickerText, index, position, holder, newSlot);
                }
            }
        }, startCal.get(Calendar.HOUR_OF_DAY), startCal.get(Calendar.MINUTE), android.text.format.DateFormat.is24HourFormat(context));
        tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Cancelling also dismisses, so both listeners can fire. The first one sets
                // timeChanged, which makes the second do nothing. Closing the picker without a
                // pick removes a new slot, and an existing slot is never removed here.
                if (newSlot && !timeChanged) {
                    timeChanged = true;
                    cancelSlotEdit(index);
                }
            }
        });
        tpd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (newSlot && !timeChanged) {
                    timeChanged = true;
                    cancelSlotEdit(index);
                }
            }
        });

        tpd.dismissOnPause(true);
        // Uses the fragment stored by bind, so bind must have run before any picker opens.
        tpd.show(fragment.getSupportFragmentManager(), "TimePickerDialog");
    }

    /**
     * Marks this day as edited. The presenter then places a one-hour slot right after the last
     * slot, or in the first gap of at least an hour, and calls back onSlotRemoved; if there is no
     * room, it calls onAddSlotRequested instead.
     */
    private void onAddSlotClicked() {
        slotEdited[position] = true;

        presenter.addSlot(position);

        if (rootView != null && rootView.getRootView() != null) {
            rootView.getRootView().announceForAccessibility(context.getString(R.string.work_hours_screen_reader_add_slot));
        }
    }

    /**
     * Trims the table children and the row holders separately to count, but never below one each,
     * so the first row survives for a day without shifts. For example, 3 rows with count 1 removes
     * rows 2 and 1, while count 0 leaves one row for resetRowsToDefault.
     */
    private void removeExcessRows(int count) {
        int table = slotsTable.getChildCount();
        int rp = slotRows.size();

        while (table > count && table > 1) {
            slotsTable.removeViewAt(table - 1);
            slotsTable.invalidate();
            table--;
        }

        while (rp > count && rp > 1) {
            slotRows.remove(slotRows.size() - 1);
            rp--;
        }
    }

    private void removeRow(int index) {
        // Runs before the presenter removes the slot, so the model still counts that slot. With
        // one slot, the last row is reset to the empty prompt; with two or more, the row at index
        // is removed from both the table and slotRows.
        if (!WorkHoursModel.hasMultipleSlots(workHours.getDayShifts(position))) {
            updateAddButton(false);
            resetRowsToDefault();
        } else {
            slotsTable.removeViewAt(index);
            slotsTable.invalidate();
            slotRows.remove(index);
        }
    }

    private void handleConflict(SlotViewHolder holder, int idTime, int index, boolean isNewSlot) {
        showConflictDialog(holder, idTime, index, isNewSlot);
        // Opens the conflict dialog and records the conflict for this day.
        WorkHoursUtils.trackConflictingSlots(workHours.getDayName(position), editMode);
    }

    private void onRemoveSlot(int index) {
        slotEdited[position] = true;

        // The row must go before presenter.deleteSlot so that removeRow sees the slot count
        // including this slot. deleteSlot then calls onAllSlotsCleared.
        removeRow(index);
        presenter.deleteSlot(index, position);

        if (rootView != null && rootView.getRootView() != null) {
            rootView.getRootView().announceForAccessibility(context.getString(R.string.work_hours_screen_reader_remove_slot));
        }
    }

    /**
     * Stores the mode for later callbacks and updates the add and delete buttons. It relies on
     * workHours and position having been set by bind.
     */
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        updateAddButton(editMode);
        updateRowButtons(editMode);
    }

    /**
     * Removes a slot with the given index from the presenter,
     * and deletes a view holder at the given index in slotRows
     */
    private void cancelSlotEdit(int index) {
        Logger.debug("onWorkHourSlotCancel %d", index);
        // Uses the same order as onRemoveSlot: the row goes first, while the model still holds the
        // slot.
        removeRow(index);
        presenter.removeSlotAt(index, position);
    }

    /**
     * Rebinds rows to slots by index and stops at whichever list is shorter. It is used after
     * sorting, so the rows show the slots in sorted order. An empty day leaves the rows untouched.
     */
    private void refreshSlots() {
        List<WorkHourSlot> slots = presenter.getSlots(position);
        if (!slots.isEmpty()) {
            int count = slotRows.size();
            for (int i = 0; i < count; i++) {
                if (i >= slots.size()) {
                    return;
                }
                bindSlotRow(slots.get(i), slotRows.get(i));
            }
        }
    }

    void addDefaultSlot() {
        slotEdited[position] = true;

        // The presenter appends a 09:00 to 18:00 slot and calls back onSlotDeleteRequested with
        // the day's slot 0, which fills row 0.
        presenter.addDefaultSlot(position);

        if (rootView != null && rootView.getRootView() != null) {
            rootView.getRootView().announceForAccessibility(context.getString(R.string.work_hours_screen_reader_add_slot));
        }
    }

    void onEndTimeClicked(SlotViewHolder holder) {
        slotEdited[position] = true;

        int index = slotRows.indexOf(holder);
        // Opens the picker for an existing slot (newSlot false), so closing it without a pick
        // never removes the slot.
        showTimePicker(holder, holder.endTimeText.getId(), index, false);
    }

    void onStartTimeClicked(SlotViewHolder holder) {
        slotEdited[position] = true;

        int index = slotRows.indexOf(holder);
        showTimePicker(holder, holder.startTimeText.getId(), index, false);
    }

    void confirmRemoveSlot(SlotViewHolder holder) {
        // The index is captured when the dialog opens and used when Remove is pressed. Cancel does
        // nothing.
        final int index = slotRows.indexOf(holder);

        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.work_hours_remove_slot_dialog_title))
                .setMessage(context.getString(R.string.work_hours_remove_slot_dialog_message))
                .setPositiveButton(context.getString(R.string.work_hours_remove_slot_dialog_remove), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onRemoveSlot(index);
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), null)
                .show();

        Utilities.styleDialogButtons(context, alertDialog, R.color.dark_blue);
    }

    /**
     * Called by presenter.addSlot after it appended a new slot. It builds and attaches a new row
     * and takes the slot index from that row's position in the table. A conflict opens the dialog
     * in new-slot mode, so backing out removes the slot. Otherwise the day's slots are sorted and
     * all rows are rebound, which moves the new slot to its sorted row.
     */
    @Override
    public void onSlotRemoved(WorkHourSlot newSlot) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_work_hours_slot, null);
        TableRow row = new TableRow(context);
        SlotViewHolder cvh = new SlotViewHolder(itemView, this);
        slotRows.add(cvh);

        cvh.deleteButton.setVisibility(View.VISIBLE);
        cvh.divider.setVisibility(View.VISIBLE);

        if (newSlot.isOvernight()) {
            cvh.statusText.setVisibility(View.VISIBLE);
            cvh.graveyardIcon.setVisibility(View.INVISIBLE);
        }

        row.addView(itemView);
        slotsTable.addView(row);
        setWorkHoursText(cvh.startTimeText, cvh.endTimeText, newSlot);

        int index = slotsTable.indexOfChild(row);
        if (presenter.hasConflict(newSlot, index, position, true)) {
            handleConflict(cvh, cvh.startTimeText.getId(), index, true);
        } else {
            WorkHoursUtils.sortSlots(presenter.getSlots(position));
            refreshSlots();
        }

        WorkHoursUtils.trackAddShift(workHours.getDayName(position), editMode, newSlot.isOvernight());
    }

    /**
     * Called after updateStartTime stored the picked end time and sorted the day. The edited row
     * is bound first, then all rows are rebound to follow the new order. It is tracked as
     * "EndTime", matching the field that changed.
     */
    @Override
    public void onStartTimeRequested(WorkHourSlot newSlot, SlotViewHolder holder) {
        bindSlotRow(newSlot, holder);
        refreshSlots();
        WorkHoursUtils.trackEditShift(workHours.getDayName(position), editMode, "EndTime", newSlot.isOvernight());
    }

    /**
     * Called when addSlot found no free hour-long place. It only informs the user, and the model
     * is unchanged.
     */
    @Override
    public void onAddSlotRequested() {
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.work_hours_resolve_title)
                .setMessage(R.string.work_hours_resolve_message)
                .setPositiveButton(R.string.ok, null)
                .setCancelable(true)
                .show();

        Utilities.styleDialogButtons(context, alertDialog, R.color.dark_blue);
    }

    /**
     * Called when the picked time equals the slot's other end; the picked time has not been
     * stored.
     */
    @Override
    public void onSlotChanged(WorkHourSlot newSlot, SlotViewHolder holder, int idTime, int index, boolean isNewSlot) {
        showDeleteConfirmDialog(index, isNewSlot);
        WorkHoursUtils.trackSameStartEndTime();
    }

    /**
     * Called by addDefaultSlot with the day's slot 0. Row 0 switches from the empty prompt to
     * showing the times, and its delete button and the add button follow edit mode. The conflict
     * check passes index 0 with isNewSlot false, but on a conflict the dialog runs in new-slot
     * mode, so backing out removes the slot.
     */
    @Override
    public void onSlotDeleteRequested(WorkHourSlot newSlot) {
        SlotViewHolder cvh = slotRows.get(0);
        setWorkHoursText(cvh.startTimeText, cvh.endTimeText, newSlot);

        cvh.addText.setVisibility(View.GONE);
        cvh.conflictIcon.setVisibility(View.GONE);
        cvh.startTimeText.setVisibility(View.VISIBLE);
        cvh.endTimeText.setVisibility(View.VISIBLE);
        cvh.graveyardIcon.setVisibility(View.VISIBLE);

        if (editMode) {
            cvh.deleteButton.setVisibility(View.VISIBLE);
            updateAddButton(true);
        } else {
            cvh.deleteButton.setVisibility(View.GONE);
            updateAddButton(false);
        }

        if (presenter.hasConflict(newSlot, 0, position, false)) {
            handleConflict(cvh, cvh.startTimeText.getId(), 0, true);
        } else {
            setWorkHoursText(cvh.startTimeText, cvh.endTimeText, newSlot);
        }

        WorkHoursUtils.trackAddShift(workHours.getDayName(position), editMode, false);
    }

    /**
     * Called after updateEndTime stored the picked start time and sorted the day. It is tracked as
     * "StartTime".
     */
    @Override
    public void onEndTimeRequested(WorkHourSlot newSlot, SlotViewHolder holder) {
        bindSlotRow(newSlot, holder);
        refreshSlots();

        WorkHoursUtils.trackEditShift(workHours.getDayName(position), editMode, "StartTime", newSlot.isOvernight());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.list_item_work_hours_add) {
            onAddSlotClicked();
        }
    }

    /**
     * Runs on each binding and builds a new presenter every time over the given model, so this
     * holder always edits the model passed in last.
     */
    void bind(WorkHoursFragment context, @NonNull WorkHoursModel workhours, boolean[] slotEditedArray, int position, boolean editMode) {
        workHours = workhours;
        slotEdited = slotEditedArray;
        // The position parameter sets the titles and shifts, and is also kept in this.position.
        this.position = position;
        fragment = context;
        presenter = new WorkHoursSlotPresenter(this, workhours);

        titleView.setText(WorkHoursUtils.getShortDayName(this.context, position));
        String dayName = WorkHoursUtils.getLongDayName(this.context, position);
        titleView.setContentDescription(this.context.getString(R.string.work_hour_slot_title_screen_reader, dayName));

        addButton.setContentDescription(this.context.getString(R.string.work_hour_slot_add_screen_reader, dayName));

        DayShifts shifts = workhours.getDayShifts(position);
        SlotViewHolder holder = slotRows.get(0);

        // Rows are first trimmed to the shift count. Row 0 then gets the first slot, and rows 1
        // onward are reused or created as needed, each with its divider shown. For example, 3
        // shifts with 1 existing row creates two rows, and 1 shift with 3 rows drops two.
        int countShifts = WorkHoursModel.countShifts(shifts);
        removeExcessRows(countShifts);

        if (holder != null && WorkHoursModel.hasSlots(shifts)) {
            WorkHourSlot firstSlot = WorkHoursModel.getFirstSlot(shifts);
            if (firstSlot != null) {
                bindSlotRow(firstSlot, holder);
            }
            if (WorkHoursModel.hasMultipleSlots(shifts)) {
                for (int i = 1; i < countShifts; i++) {
                    SlotViewHolder row;
                    if (slotRows.size() <= i) {
                        TableRow tableRow = new TableRow(this.context);
                        View itemView = LayoutInflater.from(this.context).inflate(R.layout.list_item_work_hours_slot, null);
                        tableRow.addView(itemView);
                        slotsTable.addView(tableRow);
                        row = new SlotViewHolder(itemView, this);
                        slotRows.add(row);
                    } else {
                        row = slotRows.get(i);
                    }

                    row.divider.setVisibility(View.VISIBLE);
                    bindSlotRow(shifts.getSlot(i), row);
                }
            }
        } else {
            // A day without slots shows the empty prompt in row 0.
            resetRowsToDefault();
        }

        // Runs last so the button visibility reflects the shifts just bound.
        setEditMode(editMode);
    }

    @Override
    public void onTimePicked(SlotViewHolder holder, int idTime, int index, boolean isNewSlot) {
        handleConflict(holder, idTime, index, isNewSlot);
    }

    @Override
    public void onAllSlotsCleared() {
        WorkHoursUtils.trackDeleteShift(workHours.getDayName(position));
    }
}
