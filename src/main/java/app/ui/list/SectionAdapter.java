/*
 * Shows a list of CalendarItem entries as section titles and calendar checkboxes. Each row's view
 * type is the ordinal of its ItemType, and onCreateViewHolder and onBindViewHolder turn it back
 * into the type to pick the layout and holder. The constructor counts the calendar-selection
 * entries once and gives that count to every checkbox holder.
 */
package app.ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.listitem.CalendarItem;
import app.purpose.ui.CheckBoxViewHolder;
import app.purpose.ui.TextViewHolder;

import com.cyronia.mileiq.R;
import java.util.List;

public class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CalendarItem> entries;
    /**
     * Not recounted later, so it reflects the list as it was when the adapter was built.
     */
    private int selectionCount;

    public SectionAdapter(List<CalendarItem> items) {
        this.entries = items;
        selectionCount = countCalendarSelections();
    }

    private int countCalendarSelections() {
        int count = 0;
        for (CalendarItem entry : entries) {
            if (entry.getType() == CalendarItem.ItemType.TYPE_CALENDAR_SELECTION) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return entries.get(position).getType().ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CalendarItem item = entries.get(position);
        // Uses the holder's own view type rather than the item's, so the cast below matches the
        // holder that was actually created.
        CalendarItem.ItemType type = CalendarItem.ItemType.fromValue(holder.getItemViewType());
        switch (type) {
            case TYPE_SECTION_TITLE:
                TextViewHolder titleHolder = (TextViewHolder) holder;
                titleHolder.getLabel().setText(item.getTitle());
                return;
            case TYPE_CALENDAR_SELECTION:
                CheckBoxViewHolder checkHolder = (CheckBoxViewHolder) holder;
                // Example: a list of two titles and three calendars gives each checkbox holder a
                // count of 3.
                checkHolder.bind(item, selectionCount);
                return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView;
        CalendarItem.ItemType type = CalendarItem.ItemType.fromValue(viewType);
        switch (type) {
            case TYPE_SECTION_TITLE:
                itemView = inflater.inflate(R.layout.calendar_item_text, parent, false);
                return new TextViewHolder(itemView, viewType);

            case TYPE_CALENDAR_SELECTION:
                itemView = inflater.inflate(R.layout.calendar_item_checkbox, parent, false);
                return new CheckBoxViewHolder(itemView, viewType);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }
}
