/*
 * A ViewPager that is always square: it takes the width it would get by default and uses it as an
 * exact size for both width and height.
 */
package com.cyronia.mileiq.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

public class SquareViewPager extends ViewPager {
    public SquareViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareViewPager(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Make the viewpager square
        int size = ViewGroup.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // For example, an AT_MOST 360 px width spec gives a size of 360, so both dimensions are
        // measured as EXACTLY 360 and the height spec is ignored.
        int squareSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(squareSpec, squareSpec);
    }

}
