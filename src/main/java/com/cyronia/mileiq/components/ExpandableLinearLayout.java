/*
 * Holds an open fraction from 0 to 1 and scales its measured height by it. At 0 the layout is
 * GONE; at anything above 0 it is VISIBLE. setExpanded either jumps to the target or runs a
 * ValueAnimator from the current fraction. That animator feeds setExpansion, which updates
 * visibility, asks for layout and tells the listener. Only one animator lives at a time: a new
 * request cancels the running one, and detaching from the window ends it.
 */
package com.cyronia.mileiq.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

/**
 * A vertical LinearLayout that opens and closes by growing and shrinking its height between 0 and
 * the height its children need, at once or animated. The fraction shown (0 closed, 1 open) is
 * reported to a listener on every change.
 */
public class ExpandableLinearLayout extends LinearLayout {

    /** Told the open fraction, from 0 (closed) to 1 (open), whenever it changes. */
    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction);
    }

    /**
     * Animation length in milliseconds.
     */
    private static final int DURATION = 300;

    /**
     * Starts at 0, matching the GONE visibility set in the constructor.
     */
    private float expansion;
    private ValueAnimator animator;
    private OnExpansionUpdateListener listener;

    public ExpandableLinearLayout(Context context) {
        this(context, null);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Starts closed, so nothing shows until setExpanded opens it.
        setVisibility(GONE);
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        // A partly open layout counts as expanded, so toggling mid-way through opening closes it,
        // and toggling mid-way through closing reopens it.
        return expansion > 0f;
    }

    public boolean isRunningAnimation() {
        return animator != null && animator.isRunning();
    }

    public void toggle(boolean animate) {
        setExpanded(!isExpanded(), animate);
    }

    public void setExpanded(boolean expand, boolean animate) {
        float target = expand ? 1f : 0f;
        // The running animation is cancelled first so two animators never write the fraction at
        // once. The new one starts from wherever the old one stopped.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (!animate) {
            setExpansion(target);
            return;
        }
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setDuration(DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> setExpansion((float) animation.getAnimatedValue()));
        animator.start();
    }

    private void setExpansion(float fraction) {
        // Equal values are ignored, so the listener is not told twice about the same fraction and
        // no layout pass is requested needlessly.
        if (expansion == fraction) {
            return;
        }
        expansion = fraction;
        // Hidden only at exactly 0, so a nearly closed layout still lays out and draws.
        setVisibility(fraction == 0f ? GONE : VISIBLE);
        requestLayout();
        if (listener != null) {
            listener.onExpansionUpdate(fraction);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The children are measured at full size, then the height is scaled. For example, 200 px
        // of children at fraction 0.25 gives 50 px, rounded.
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // end() jumps to the target, so a detached layout keeps its final state.
            animator.end();
            animator = null;
        }
    }
}
