/*
 * Wraps SwipeRefreshLayout so pull-to-refresh can be switched off and a listener hears when a
 * swipe starts and ends. The start is detected only when interception succeeds. Every UP or CANCEL
 * reports an end.
 */
package com.cyronia.mileiq.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class DrivesSwipeRefreshLayout extends SwipeRefreshLayout {

    private SwipeRefreshListener mSwipeRefreshListener;
    private boolean mCanRefresh = true;
    /**
     * Tracks whether a swipe is under way, so onStartSwipe and onEndSwipe fire once per transition
     * rather than on each event.
     */
    private boolean mIsSwiping;

    public interface SwipeRefreshListener {
        void onStartSwipe();

        void onEndSwipe();
    }

    public DrivesSwipeRefreshLayout(Context context) {
        super(context);
    }

    public DrivesSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void handleSwipeStateChanges(boolean isSwiping) {
        if (isSwiping && !mIsSwiping) {
            mIsSwiping = true;
            if (mSwipeRefreshListener != null) {
                mSwipeRefreshListener.onStartSwipe();
            }
        } else if (!isSwiping && mIsSwiping) {
            mIsSwiping = false;
            if (mSwipeRefreshListener != null) {
                mSwipeRefreshListener.onEndSwipe();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With refreshing disabled, no touch is intercepted, so children get every event and no
        // swipe start is reported.
        if (!mCanRefresh) {
            return false;
        }

        boolean isSwiping = super.onInterceptTouchEvent(ev);
        handleSwipeStateChanges(isSwiping);
        return isSwiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        boolean isSwiping = false;
        // Only DOWN, MOVE, UP and CANCEL reach super; any other action returns false.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isSwiping = super.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                isSwiping = super.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                try {
                    isSwiping = super.onTouchEvent(ev);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

                handleSwipeStateChanges(false);
        }
        return isSwiping;
    }

    public void setCanRefresh(boolean canRefresh) {
        mCanRefresh = canRefresh;
    }

    public void setSwipeRefreshListener(SwipeRefreshListener swipeRefreshListener) {
        mSwipeRefreshListener = swipeRefreshListener;
    }
}
