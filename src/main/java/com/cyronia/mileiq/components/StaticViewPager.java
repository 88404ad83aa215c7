/*
 * A FrameLayout that stacks its pages as children and shows one at a time, switching between them
 * with a cross-fade instead of swiping. It mirrors ViewPager's current-item and page-listener
 * calls. initialize must run once the children exist, so that only child 0 is visible.
 * setCurrentItem notifies listeners and then fades the old page out and the new one in. A second
 * switch while a fade is running cancels that fade and jumps straight to the new page.
 */
package com.cyronia.mileiq.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class StaticViewPager extends FrameLayout {
    private int activeChild = 0;
    /**
     * addOnPageChangeListener ignores a listener that is already registered, so each listener is
     * called at most once per switch.
     */
    private List<ViewPager.OnPageChangeListener> pageChangeListeners = new ArrayList<>();
    /**
     * Set true by the fade-out's start callback, and set false when that fade ends or when a
     * switch jumps instead.
     */
    private boolean isAnimating = false;
    private int shortAnimationDuration;

    public StaticViewPager (Context context) {
        super(context);
        init();
    }

    public StaticViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    private void init() {
        shortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (!pageChangeListeners.contains(listener))
            pageChangeListeners.add(listener);
    }

    public void clearPageChangeListeners() {
        pageChangeListeners.clear();
    }

    public int getCurrentItem() {
        return activeChild;
    }

    public void initialize() {
        // Needs at least one child. Child 0 is fully shown, and every other child is transparent
        // and GONE.
        getChildAt(0).setAlpha(1);
        for (int i = 1  ; i < getChildCount(); i++) {
            View v = getChildAt(i);
            v.setAlpha(0);
            v.setVisibility(View.GONE);
        }
    }

    public void removeOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListeners.remove(listener);
    }

    public void setCurrentItem(int pos) {
        // Choosing the current page does nothing and calls no listeners.
        if(pos == activeChild) {
            return;
        }
        final View out = getChildAt(activeChild);
        final View in = getChildAt(pos);
        // Listeners are told before activeChild changes, so getCurrentItem inside onPageSelected
        // still returns the old index.
        for(ViewPager.OnPageChangeListener listener:pageChangeListeners) {
            listener.onPageSelected(pos);
        }
        activeChild = pos;
        if (isAnimating) {
            // cancel flip and immediately set
            out.animate().cancel();
            in.animate().cancel();
            out.setVisibility(GONE);
            in.setVisibility(VISIBLE);
            in.setAlpha(1);
            isAnimating = false;
            return;
        }
        // run out animation
        out.animate().alpha(0).setDuration(shortAnimationDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                out.setVisibility(GONE);
                isAnimating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                isAnimating = true;
            }
        }).start();
        // set next page visible
        // run in animation
        in.setVisibility(VISIBLE);
        in.animate().alpha(1).setDuration(shortAnimationDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                in.setAlpha(0);
                in.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                in.setAlpha(1);
            }
        }).start();
    }
}
