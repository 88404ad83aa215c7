/*
 * Keeps an editable, reorderable list of PurposeResponse entries for one category and shows it in
 * a RecyclerView. Each row is a PurposeViewHolder that gets the shared list and this adapter as
 * its PurposeActions, so hiding, restoring and edit counting start from the rows. Drag moves
 * arrive through ItemTouchAdapter. Hidden purposes are moved to the end of the list, and
 * savePurposes writes changes back into the user's Purposes.
 */
package app.ui.list;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.service.api.types.PurposeResponse;
import com.cyronia.mileiq.service.api.types.Purposes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.analytics2.UserManager;
import app.purpose.PurposeIcons;
import app.purpose.ui.PurposeViewHolder;
import app.recyclerview.dragdrop.ItemTouchAdapter;
import app.recyclerview.dragdrop.ItemTouchStarter;

import logging.Logger2;

public class PurposesAdapter extends RecyclerView.Adapter<PurposeViewHolder> implements PurposeActions, ItemTouchAdapter {
    private final Context context;
    private final ItemTouchStarter dragHelper;
    private final List<PurposeResponse> purposes = new ArrayList<>();
    private final String category;
    private final int titleResId = R.string.category_hidden_purposes_title;
    /**
     * Counts of hides and edits, split by whether the category is business or personal; other
     * categories are not counted.
     */
    private int businessHiddenCount = 0;
    private int personalHiddenCount = 0;
    private int businessEditCount = 0;
    private int personalEditCount = 0;
    /**
     * The holder whose actions are currently expanded, if any; releaseHolder collapses it before
     * clearing the field.
     */
    private PurposeViewHolder boundHolder = null;
    /**
     * When false, hidden purposes are left out of the item count.
     */
    private boolean filterHidden;

    public PurposesAdapter(Context context, ItemTouchStarter dragHelper, List<PurposeResponse> purposes, String category) {
        this.dragHelper = dragHelper;
        this.category = category;
        int index = 0;
        // Copies the entries in order into the adapter's own list, so later changes to the
        // caller's list do not affect it.
        for (PurposeResponse purpose : purposes) {
            this.purposes.add(index, purpose);
            index += 1;
        }

        this.context = context;
    }

    public void addPurpose(String label, String category) {
        PurposeResponse newPurpose = new PurposeResponse();
        String nextId = nextPurposeId(category);
        newPurpose.id = nextId;
        newPurpose.label = label;
        newPurpose.hidden = false;
        newPurpose.sys = false;
        // A new purpose goes first in the list and is saved right away.
        purposes.add(0, newPurpose);
        notifyDataSetChanged();

        savePurposes();
    }

    private String nextPurposeId(String category) {
        long maxVal = 0;
        for (PurposeResponse purpose : purposes) {
            // Matches ids that contain the given category followed by an underscore, and parses
            // the digits after the last underscore. Example: with business_3 and business_7 the
            // result is business_8, and with no match it is this adapter's category followed by
            // _1. An id whose suffix is not a number is logged and skipped.
            if (purpose.id != null && purpose.id.contains(category + "_")) {
                try {
                    long value = Long.parseLong(purpose.id.substring(purpose.id.lastIndexOf('_') + 1));
                    if (value > maxVal)
                        maxVal = value;
                } catch (NumberFormatException ex) {
                    Logger2.log("newly added purpose id value is too big");
                }
            }
        }
        return this.category + "_" + (maxVal + 1);
    }

    @Override
    public void recordEdit(String category) {
        if (TextUtils.equals("business", category)) {
            businessEditCount += 1;
        } else if (TextUtils.equals("personal", category)) {
            personalEditCount += 1;
        }
    }

    public void setFilterHidden(boolean hidden) {
        filterHidden = hidden;
    }

    @Override
    public void savePurposes() {
        // Falls back to default purposes when none are stored, then replaces only this category's
        // list before storing the whole set.
        Purposes purposes = UserManager.getInstance().getPurposes();
        if (purposes != null) {
            purposes.putPurposesForCategory(this.category, this.purposes);
            UserManager.getInstance().setPurposes(purposes);
        } else {
            purposes = UserManager.buildDefaultPurposes(context);
            purposes.putPurposesForCategory(this.category, this.purposes);
            UserManager.getInstance().setPurposes(purposes);
        }
    }

    @Override
    public PurposeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PurposeViewHolder(parent, this.purposes, this, this.category);
    }

    @Override
    public int getItemCount() {
        int count = purposes.size();
        // Example: 5 purposes with 2 hidden give 3 rows when filterHidden is false and 5 rows when
        // it is true. When hidden entries sit at the end, as hidePurpose keeps them, the shorter
        // count covers exactly the visible ones.
        if (!filterHidden) {
            for (PurposeResponse purpose : purposes) {
                if (purpose.hidden != null && purpose.hidden)
                    count -= 1;
            }
        }
        return count;
    }

    @Override
    public int getItemCount2() {
        // Always gives the visible count regardless of filterHidden, and isOverLimit relies on it.
        int count = purposes.size();
        for (PurposeResponse purpose : purposes) {
            if (purpose.hidden != null && purpose.hidden)
                count -= 1;
        }
        return count;
    }

    @Override
    public void onBindViewHolder(PurposeViewHolder holder, int position) {
        holder.bind(holder, purposes.get(position), filterHidden, dragHelper, boundHolder, context, PurposeIcons.getIconResId(purposes.get(position)));
    }

    @Override
    public void setBoundHolder(PurposeViewHolder holder) {
        boundHolder = holder;
    }

    @Override
    public void releaseHolder() {
        if (boundHolder != null) {
            boundHolder.collapseActions();
            boundHolder = null;
        }
    }

    @Override
    public boolean moveItem(int start, int end) {
        // Swaps only the two given positions and reports a move for them.
        Collections.swap(purposes, start, end);
        notifyItemMoved(start, end);
        return true;
    }

    @Override
    public void onDragEnded() {
        // A full refresh after the drag rebinds the rows whose positions changed during the swaps.
        notifyDataSetChanged();
    }

    @Override
    public String describeMove(int start, int end) {
        // Formats the string resource with start and end as its arguments.
        return context.getString(titleResId, start, end);
    }

    @Override
    public boolean isOverLimit() {
        // True when more than two purposes are visible.
        return getItemCount2() > 2;
    }

    @Override
    public void hidePurpose(int position) {
        if (TextUtils.equals("business", category)) {
            businessHiddenCount += 1;
        } else if (TextUtils.equals("personal", category)) {
            personalHiddenCount += 1;
        }
        // Marks the purpose hidden and moves it to the end of the list. Example: hiding B in [A,
        // B, C] gives [A, C, B].
        PurposeResponse temp = purposes.get(position);
        temp.hidden = true;
        purposes.remove(purposes.get(position));
        purposes.add(purposes.size(), temp);
        notifyDataSetChanged();
    }

    @Override
    public void showInfoDialog() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.purposes_info_title)
                .setMessage(R.string.purposes_info_message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    @Override
    public void restorePurpose(List<PurposeResponse> purposes, int position) {
        PurposeResponse purpose = purposes.get(position);
        // Works on the list passed in and unhides the purpose first, so the count below includes
        // it; the purpose then goes to the last visible slot. Example: restoring H2 at index 3 of
        // [A, B, H1, H2] counts 3 visible items, removes H2 and inserts it at index 2, giving [A,
        // B, H2, H1].
        purpose.hidden = false;

        int newIndex = 0;

        for (PurposeResponse current : purposes) {
            if (current.hidden != null && current.hidden) {
                continue;
            }
            newIndex += 1;
        }
        PurposeResponse temp = purposes.get(position);
        purposes.remove(position);
        purposes.add(newIndex - 1, temp);
        notifyDataSetChanged();
    }

    @Override
    public void showDialog(int title, int message, int positiveButton) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(title))
                .setMessage(context.getString(message))
                .setPositiveButton(context.getString(positiveButton), null)
                .show();
    }

    public boolean isFilterHidden() {
        return filterHidden;
    }

    public int getBusinessHiddenCount() {
        return businessHiddenCount;
    }

    public int getPersonalHiddenCount() {
        return personalHiddenCount;
    }

    public List<PurposeResponse> getPurposes2() {
        return purposes;
    }

    public int getBusinessEditCount() {
        return businessEditCount;
    }

    public int getPersonalEditCount() {
        return personalEditCount;
    }
}
