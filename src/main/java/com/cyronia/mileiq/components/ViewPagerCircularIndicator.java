/*
 * Draws one dot per page in a row, the current page's dot dark and the rest light. The view
 * listens to a ViewPager for page selections. The dot count comes from setTotalPages. Each dot
 * gets a square slot as wide as the view is tall, so the width grows with the page count.
 */
package com.cyronia.mileiq.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots, one per page of a ViewPager, the current page's dot filled; it follows the pager
 * it listens to.
 */
public class ViewPagerCircularIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int totalPages;
    /**
     * Starts at 0 until the pager reports a selection.
     */
    private int currentPage;

    public ViewPagerCircularIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Asks for a width of one slot per page, with room for at least one slot when there are no
        // pages. For example, a height of 24 px with 5 pages asks for 120 px, subject to the width
        // spec.
        setMeasuredDimension(resolveSize(height * Math.max(totalPages, 1), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of a quarter of the height makes each dot half as wide as its square slot.
        float radius = getHeight() / 4f;
        for (int page = 0; page < totalPages; page++) {
            paint.setColor(page == currentPage ? Color.DKGRAY : Color.LTGRAY);
            // The dot is centred in its slot: for a height of 24, page 2 sits at x 60, y 12.
            canvas.drawCircle(getHeight() * (page + 0.5f), getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Dragging is ignored; the filled dot moves only once a page is selected.
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
