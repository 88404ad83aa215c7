/*
 * Draws horizontal divider lines under calendar selection rows in a RecyclerView. The visible
 * children are mapped through their adapter positions to a shared list of CalendarItem, so that
 * list must match the adapter's data. Dividers sit just below the row's bottom margin, inset on
 * the left unless the item is a full-width divider, and both draw passes use the same routine.
 */
package com.cyronia.mileiq.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cyronia.mileiq.R;

import java.util.List;

import app.listitem.CalendarItem;
import logging.Logger;

public class CalendarDividerItemDecoration extends RecyclerView.ItemDecoration {

    private int dividerMargin;
    private int dividerWidth;

    private Drawable divider;
    /**
     * The same list object the caller passes in is read while drawing, so it must track the
     * adapter's contents.
     */
    private List<CalendarItem> calendarListItems;

    public CalendarDividerItemDecoration(Context context, List<CalendarItem> calendarListItems) {
        divider = new ColorDrawable(ContextCompat.getColor(context, R.color.calendar_divider));
        this.calendarListItems = calendarListItems;

        dividerWidth = context.getResources().getDimensionPixelSize(R.dimen.calendar_divider_width);
        dividerMargin = context.getResources().getDimensionPixelSize(R.dimen.calendar_divider_margin);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            super.onDraw(c, parent, state);
            return;
        }

        drawDividers(c, parent);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Dividers are drawn again in the pass above the item views, so they stay visible over
        // child content.
        drawDividers(c, parent);
    }

    private void drawDividers(Canvas canvas, RecyclerView parent) {
        final int height = dividerWidth;

        // Stops one short of the child count, so the last attached child gets no divider below it.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            final View child = parent.getChildAt(i);

            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            // The child's adapter position is matched to list position; if the list shrank during
            // layout, drawing stops instead of reading past its end.
            final int position = parent.getChildAdapterPosition(child);
            // Children being removed or animated have no adapter position and are skipped.
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (position >= calendarListItems.size()) {
                Logger.log("Calendar changed while rendering divider.");
                return;
            }

            CalendarItem item = calendarListItems.get(position);
            boolean hideDecoration = item.isFullWidthDivider();
            // Only selection rows get a divider; other row types are passed over.
            boolean isSelectionItem = CalendarItem.ItemType.
                    fromOrdinal(item.getType().ordinal()) ==
                    CalendarItem.ItemType.TYPE_CALENDAR_SELECTION;

            if (isSelectionItem) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider starts under the bottom margin and is dividerWidth tall, e.g. bottom
                // 200, margin 0, width 2 gives 200 to 202.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + height;

                // Dividers are inset from the left unless the item spans the full width
                int adjustedLeft = hideDecoration ? left : left + dividerMargin;

                // With left padding 16 and margin 24, an inset divider starts at 40, a full-width
                // one at 16.
                divider.setBounds(adjustedLeft, top, right, bottom);
                divider.draw(canvas);
            }
        }
    }

}
