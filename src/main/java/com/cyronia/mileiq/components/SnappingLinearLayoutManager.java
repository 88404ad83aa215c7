/*
 * LinearLayoutManager whose programmatic smooth scrolls bring the target item to the top of the
 * list at a fixed speed per inch of screen. Two optional listeners are notified: one when a real,
 * non pre-layout layout pass completes, the other once the scroller's final move toward the found
 * target has had its duration to run.
 */
package com.cyronia.mileiq.components;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.cyronia.mileiq.fragments.DrivesFragment;

public class SnappingLinearLayoutManager extends LinearLayoutManager {
    /**
     * Time per inch of travel; calculateSpeedPerPixel divides it by the screen density, so 440 dpi
     * gives 110 / 440 = 0.25 ms per pixel and the physical speed is the same on every density.
     */
    private static final float MILLISECONDS_PER_INCH = 110.0f;

    private DrivesFragment.RefreshCallback scrollListener;
    private DrivesFragment.LayoutCompletedListener layoutListener;

    public SnappingLinearLayoutManager(Context context) {
        super(context);
    }
    public void setScrollListener(DrivesFragment.RefreshCallback scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setLayoutCompletedListener(DrivesFragment.LayoutCompletedListener completedListener) {
        this.layoutListener = completedListener;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        timber.log.Timber.d("SnappingLinearLayoutManager.onLayoutCompleted %s", state);
        // Pre-layout passes run before items reach their final positions, so only the real pass is
        // reported to the listener.
        if (layoutListener != null && !state.isPreLayout()) {
            layoutListener.onLayoutCompleted();
        }
        super.onLayoutCompleted(state);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Replaces the default scroller so the target snaps to the start and moves at this class's
        // speed.
        LinearSmoothScroller linearSmoothScroller =
                new SnappingSmoothScroller(recyclerView.getContext());

        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }

    private class SnappingSmoothScroller extends LinearSmoothScroller {

        SnappingSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates to the enclosing layout manager, which supplies the direction from its
            // orientation and current items.
            return SnappingLinearLayoutManager.this
                    .computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
        }


        // Notifies the scroll listener once the scroll animation toward the target has had time to run.
        @Override
        protected void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
            timber.log.Timber.d("TopSnappedSmoothScroller.onTargetFound");
            super.onTargetFound(targetView, state, action);


            // A positive duration means the last move is still animating, so the notice is posted
            // for after it; a zero duration notifies at once.
            if (action.getDuration() > 0) {
                targetView.postDelayed(new Runnable() {
                    public void run() {
                        notifyScrollFinished();
                    }

                }, action.getDuration());
            } else {
                notifyScrollFinished();
            }
        }

        private void notifyScrollFinished() {
            if (scrollListener != null) {
                scrollListener.onScrollStopped();
            }
        }

        @Override
        protected int getVerticalSnapPreference() {
            // Aligns the target's top edge with the top of the list.
            return SNAP_TO_START;
        }
    }
}
