/*
 * Binds one calendar row to a checkbox whose checked state mirrors the selection kept by
 * SelectedCalendars. bind loads the stored state with the listener detached and then reattaches
 * it, so only user toggles write back. Each toggle updates the stored selection, sends an
 * analytics event with the new value, the calendar count and the name, and refreshes the
 * accessibility description.
 */
package app.purpose.ui;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics2.AnalyticsCoreManager;
import app.calendar.SelectedCalendars;
import app.listitem.CalendarItem;
import app.prefs.JsonParameters;
import com.cyronia.mileiq.R;

public class CheckBoxViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
    private Context context;
    private CheckBox checkBox;
    private CalendarItem item;
    /**
     * Calendar total from the latest bind, sent with each selection event.
     */
    private int calendarCount;
    private int position;

    public CheckBoxViewHolder(View itemView, int position) {
        super(itemView);
        checkBox = (CheckBox) itemView.findViewById(R.id.calendar_checkbox);
        this.position = position;
        this.context = itemView.getContext();
    }

    private void trackSelection() {
        final JsonParameters parameters = JsonParameters.create()
                .put("Value", checkBox.isChecked())
                .put("Number Of Calendars", calendarCount)
                .put("Calendar Name", item.getName());
        AnalyticsCoreManager.getInstance().trackMixpanel("Calendar_Selection", parameters.toJson());
    }

    private void updateDescription(Context context, String label) {
        // Chooses the checked or unchecked string, so screen readers hear the calendar name
        // together with its current state.
        int resId = checkBox.isChecked() ? R.string.calendar_checkbox_checked_description : R.string.calendar_checkbox_unchecked_description;
        checkBox.setContentDescription(context.getString(resId, label));
    }

    private void bindName(Context context, String calendarName) {
        checkBox.setText(calendarName);
        updateDescription(context, calendarName);
    }

    public void bind(CalendarItem item, int calendarCount) {
        this.item = item;
        this.calendarCount = calendarCount;
        boolean checked = SelectedCalendars.isCalendarSelected(context, item.getId());
        // A recycled holder still has this listener attached, and setChecked would otherwise call
        // onCheckedChanged, rewriting the selection and sending an event during binding.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        bindName(context, item.getName());
        checkBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            SelectedCalendars.selectCalendar(context, item.getId());
        } else {
            SelectedCalendars.deselectCalendar(context, item.getId());
        }
        // Runs after the store update and reads the checkbox itself, so the event reports the
        // state that was just saved.
        trackSelection();
        // Refreshed here because bind does not run again on a toggle.
        updateDescription(context, item.getName());
    }
}
