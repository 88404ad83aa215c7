/*
 * Draws a horizontal divider drawable under the children of a RecyclerView. The drawable comes
 * from the theme's listDivider attribute or from a resource id. A flag set at construction decides
 * whether dividers paint beneath the item views in onDraw or above them in onDrawOver. A null
 * drawable paints nothing.
 */
package com.cyronia.mileiq.components;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fullstory.FS;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider };

    private Drawable mDivider;

    /**
     * True paints dividers in onDrawOver, above items; false paints them in onDraw. The
     * single-argument constructor leaves it false.
     */
    private boolean mDrawOver;

    public DividerItemDecoration(Context context) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = __fsTypeCheck_add2b6478151899e81caf152f6d15ae1(a, 0);
        a.recycle();
    }

    public DividerItemDecoration(Context context, int resId) {
        this(context, resId, false);
    }

    public DividerItemDecoration(Context context, int resId, boolean drawOver) {
        mDivider = ContextCompat.getDrawable(context, resId);
        mDrawOver = drawOver;
    }

    private void drawDividers(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        // One less than the attached child count, so the last visible child gets no divider: 5
        // children give 4 dividers, and 0 children give -1, so the loop never runs.
        final int childCount = parent.getChildCount() - 1;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts just below the child's bottom margin. It is as tall as the
            // drawable's intrinsic height and spans the list inside its horizontal padding.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null || mDrawOver) {
            super.onDraw(c, parent, state);
            return;
        }
        drawDividers(c, parent);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null || !mDrawOver) {
            super.onDrawOver(c, parent, state);
            return;
        }
        drawDividers(c, parent);
    }

    /**
     * Returns the drawable at index. A Context or Resources argument goes through
     * FS.Resources_getDrawable; anything else goes through TypedArray.getDrawable.
     */
    public static Drawable __fsTypeCheck_add2b6478151899e81caf152f6d15ae1(TypedArray taa, int index) {
  if ((Object) taa instanceof Context) {
    return FS.Resources_getDrawable((Context) (Object) taa, index);
  } else if ((Object) taa instanceof Resources) {
    return FS.Resources_getDrawable((Resources) (Object) taa, index);
  } else {
    return taa.getDrawable(index);
  }
}
}
