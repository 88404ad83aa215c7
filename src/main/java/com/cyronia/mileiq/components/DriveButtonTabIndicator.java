/*
 * Draws a colored bar under one of numTabs equal slices of the view's width, marking the selected
 * tab. onSizeChanged places the bar directly. setSelectedItem moves it with two ObjectAnimators,
 * one per edge, which drive the Keep setters by property name. Each setter stores its edge and
 * invalidates, so onDraw repaints the rectangle between tabStartX and tabEndX.
 */
package com.cyronia.mileiq.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Keep;

import com.cyronia.mileiq.R;

import logging.Logger2;

public class DriveButtonTabIndicator extends View {
    private Paint mPaint;
    /**
     * The grey default holds only when no attribute set is passed. With attrs, a missing styleable
     * index 1 gives TRANSPARENT instead.
     */
    private int tabColor = 0xFFAAAAAA;
    /**
     * Must be set through setNumTabs before the view is sized or a tab is selected, because each
     * edge is computed as a fraction of the width over this count.
     */
    private int numTabs;
    private int selectedTab = 0;
    private int tabStartX;
    private int tabEndX;

    private int animationDuration;

    /**
     * The Keep getters and setters are reached by name through ObjectAnimator's "tabStartX" and
     * "tabEndX" properties, so renaming them breaks the animation; the setters must be public.
     */
    @Keep
    public void setTabEndX(int tabEndX) {
        this.tabEndX = tabEndX;
        invalidate();
    }

    @Keep
    public void setTabStartX(int tabStartX) {
        this.tabStartX = tabStartX;
        invalidate();
    }

    @Keep
    private int getTabEndX() {
        return tabEndX;
    }

    @Keep
    private int getTabStartX() {
        return tabStartX;
    }

    public DriveButtonTabIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public DriveButtonTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DriveButtonTabIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.DriveButtonTabIndicator, 0, 0);
            try {
                tabColor = a.getColor(1, Color.TRANSPARENT);
            } finally {
                a.recycle();
            }
        }

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(tabColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(tabStartX, 0, tabEndX, getHeight(), mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Sizing places the bar without animation. For example, 3 tabs, width 300 and selectedTab
        // 1 give start 100 and end 199.
        setTabStartX((int) ((float) selectedTab / numTabs * w));
        setTabEndX((int) ((float) (selectedTab + 1) / numTabs * w) - 1);
    }

    public void setNumTabs(int numTabs) {
        this.numTabs = numTabs;
    }

    public void setSelectedItem(int selectedItem) {
        // Reselecting the current tab does nothing, even before layout.
        if (selectedItem == selectedTab) return;

        if (selectedItem >= numTabs) {
            throw new IllegalArgumentException("Index out of bounds");
        }

        int tabWidth = getWidth();
        // Before layout the width is zero, so the selection is only stored in selectedTab;
        // onSizeChanged later places the bar under it.
        if (tabWidth == 0) {
            Logger2.w("Tab width == 0!");
            selectedTab = selectedItem;
            return;
        }

        selectedTab = selectedItem;

        final int tabStartXNew = (int)((float) selectedTab / numTabs * tabWidth);
        final int tabEndXNew = (int)((float) (selectedTab + 1) / numTabs * tabWidth) - 1;

        // Each edge animates from its current value, so a new selection during an animation
        // continues from where the bar is. setAutoCancel(true) makes a new animator cancel any
        // running one on the same target and property.
        final ObjectAnimator startAnimator = ObjectAnimator.ofInt(this, "tabStartX", getTabStartX(), tabStartXNew)
                .setDuration(animationDuration);
        startAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        startAnimator.setAutoCancel(true);
        // On end, the edge snaps to the exact target. On cancel, it keeps the last animated value,
        // so an interrupted bar stays where it stopped instead of jumping.
        startAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setTabStartX(tabStartXNew);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setTabStartX((int) startAnimator.getAnimatedValue());
            }
        });
        startAnimator.start();

        // The right edge uses the same duration and interpolator as the left, so both edges move
        // together and the bar slides as one block when tab widths match.
        final ObjectAnimator endAnimator = ObjectAnimator.ofInt(this, "tabEndX", getTabEndX(), tabEndXNew)
                .setDuration(animationDuration);
        endAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        endAnimator.setAutoCancel(true);
        endAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setTabEndX(tabEndXNew);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                setTabEndX((int) endAnimator.getAnimatedValue());
            }
        });
        endAnimator.start();
    }
}
