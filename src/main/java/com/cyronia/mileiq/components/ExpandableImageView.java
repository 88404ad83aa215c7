package com.cyronia.mileiq.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView that keeps the drawable's aspect ratio, sized from the width first and then fitting
 * height or width to it.
 */
public class ExpandableImageView extends ImageView {

    public ExpandableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int resolveAdjustedSize(int desiredSize, int measureSpec) {
        int result = desiredSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize =  MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                /* Parent says we can be as big as we want. Just don't be larger
                than max size imposed on ourselves.
                */
                result = desiredSize;
                break;

            case MeasureSpec.AT_MOST:
                // Parent says we can be as big as we want, up to specSize.
                // Don't be larger than specSize, and don't be larger than
                // the max size imposed on ourselves.
                result = Math.min(desiredSize, specSize);
                break;

            case MeasureSpec.EXACTLY:
                // No choice. Do what we are told.
                result = specSize;
                break;
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dwidth = 0;
        int dheight = 0;
        float ratio = 0.0f;

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        boolean resizeWidth = false;
        boolean resizeHeight = false;

        Drawable d = getDrawable();

        if (d == null) {
            // If no drawable, its intrinsic size is 0.
            dwidth = 0;
            dheight = 0;
        } else {
            dwidth = d.getIntrinsicWidth();
            dheight = d.getIntrinsicHeight();
            // Zero or negative sizes, such as those from color drawables, are raised to one so the
            // ratio never divides by zero.
            if (dwidth <= 0) dwidth = 1;
            if (dheight <= 0) dheight = 1;
            if (getAdjustViewBound()) {
                resizeWidth = widthSpecMode != MeasureSpec.EXACTLY;
                resizeHeight = heightSpecMode != MeasureSpec.EXACTLY;
                ratio = (float)dwidth/ (float)dheight;
            }
        }

        int pleft = getPaddingLeft();
        int pright = getPaddingRight();
        int ptop = getPaddingTop();
        int pbottom = getPaddingBottom();

        int widthSize;
        int heightSize;
        if (resizeWidth || resizeHeight) {
            /* If we get here, it means we want to resize to match the
                drawables aspect ratio, and we have the freedom to change at
                least one dimension.
            */

            // Get the max possible width given our constraints
            widthSize = resolveAdjustedSize(dwidth+pleft+pright, widthMeasureSpec);

            // Get the height matching the drawable's aspect ratio at that width
            heightSize = (int) (widthSize/ratio);
            if (ratio != 0.0f) {
                float divider = heightSize - ptop - pbottom;
                // If padding breaks the ratio, width is shrunk first and height second; each
                // change is only taken if it does not grow that size.
                if (Math.abs((widthSize-pleft-pright)/(divider)
                        - ratio) > 0.0000001) {
                    boolean done = false;

                    // Try adjusting width to be proportional to max possible height
                    if (resizeWidth) {
                        int newWidth = (int) (divider* ratio) + pleft + pright;
                        if (newWidth <= widthSize) {
                            widthSize = newWidth;
                            done = true;
                        }
                    }

                    // Try adjusting height to be proportional to the width
                    if (!done && resizeHeight) {
                        int newHeight = (int) ((widthSize-pleft-pright)/ratio)
                                + ptop + pbottom;
                        if (newHeight <= heightSize) {
                            heightSize = newHeight;
                        }
                    }
                }
            }
        } else {
            /* We are either don't want to preserve the drawables aspect ratio,
               or we are not allowed to change view dimensions. Just measure in
               the normal way.
            */
            widthSize = Math.max(dwidth+pleft+pright, getSuggestedMinimumWidth());
            heightSize = Math.max(dheight+ptop+pbottom, getSuggestedMinimumHeight());
            widthSize = resolveSizeAndState(widthSize, widthMeasureSpec, 0);
            heightSize = resolveSizeAndState(heightSize, heightMeasureSpec, 0);
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    // Aspect-ratio adjustment is always enabled for this view
    private boolean getAdjustViewBound() {
        return true;
    }
}
