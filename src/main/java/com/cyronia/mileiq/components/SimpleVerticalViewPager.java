/*
 * Scroll container whose first child is a LinearLayout of stacked pages, sized to the tallest page
 * so one page fills the viewport at a time. Page moves scroll to a child's top offset, instantly,
 * smoothly or through a returned animator, and record the index as the active page.
 * setBackgroundColor also stores the color so getBackgroundColor can return it.
 */
package com.cyronia.mileiq.components;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

public class SimpleVerticalViewPager extends NestedScrollView {

    /**
     * Updated by scrollToPage and smoothScrollToPage; animateScrollToPage sets it only when there
     * is no layout child.
     */
    private int activeChild;
    private int backgroundColor;

    public SimpleVerticalViewPager(Context context) {
        super(context);
    }

    public SimpleVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleVerticalViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        super.setBackgroundColor(color);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Each page is measured with unbounded height to get its natural size, then this view is given
     * an exact height equal to the largest; pages of 300, 500 and 400 px give 500. The first child
     * must already be a LinearLayout here.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        LinearLayout layout = (LinearLayout) getChildAt(0);
        int maxHeight = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = child.getMeasuredHeight();
            if (height > maxHeight) {
                maxHeight = height;
            }
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Sums the heights of the first elemCount pages; heights 200, 300 and 400 with elemCount 2
     * give 500, and a count above the page total gives the sum of all pages.
     */
    private int getScrollPosition(int elemCount) {
        LinearLayout layout = (LinearLayout) getChildAt(0);
        int pos = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (i >= elemCount) {
                return pos; // optimization
            }
            View child = layout.getChildAt(i);
            pos += child.getHeight();
        }
        return pos;
    }

    public int numPages() {
        LinearLayout layout = (LinearLayout) getChildAt(0);
        if (null == layout) {
            return 0;
        }
        return layout.getChildCount();
    }

    public int getActiveChild() {
        return activeChild;
    }

    public void smoothScrollToPage(int index) {
        LinearLayout layout = (LinearLayout) getChildAt(0);
        // With no layout child yet, only the index is stored and no scroll happens.
        if (null == layout) {
            activeChild = index;
            return;
        }

        View child = layout.getChildAt(index);
        int top = child.getTop();
        smoothScrollTo(0, top);
        activeChild = index;
    }

    public ObjectAnimator animateScrollToPage(int index) {
        LinearLayout layout = (LinearLayout) getChildAt(0);
        if (null == layout) {
            activeChild = index;
            return null; // TODO - null or exception?
        }

        View child = layout.getChildAt(index);
        int top = child.getTop();
        // The caller must start the returned animator; it moves scrollY from the current offset to
        // the page top and leaves activeChild unchanged.
        return ObjectAnimator.ofFloat(this, "scrollY",
                getScrollY(), top);
    }

    public void scrollToPage(int index) {
        LinearLayout layout = (LinearLayout) getChildAt(0);
        if (null == layout) {
            activeChild = index;
            return;
        }

        View child = layout.getChildAt(index);
        int top = child.getTop();
        scrollTo(0, top);
        activeChild = index;
    }
}
