/*
 * Base view holder for swipeable list cards that keeps per-card swipe state: card height, the
 * current ItemTouchHelper action state, swipe direction and a dismiss state limited to three
 * constants. Subclasses must implement loadDelayedContent and may set the card height through the
 * protected setter.
 */
package com.cyronia.mileiq.components;

import android.content.Context;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class SwipeableViewHolder extends RecyclerView.ViewHolder {
    /**
     * Allowed dismiss states, checked at compile time through the DismissState annotation; an
     * unset dismissState is 0, which is DISMISS_NO_ACTION.
     */
    public static final int DISMISS_DEFAULT = 1;
    public static final int DISMISS_NO_ACTION = 0;
    public static final int DISMISS_SELECT_PURPOSE = 2;

    /**
     * Source retention means the annotation serves only for lint checks and is gone at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ DISMISS_NO_ACTION, DISMISS_DEFAULT, DISMISS_SELECT_PURPOSE })
    public @interface DismissState { }

    private int cardHeight;

    /**
     * Starts at ItemTouchHelper's idle state until setActionState changes it.
     */
    private int actionState = ItemTouchHelper.ACTION_STATE_IDLE;
    private int swipeDirection;
    private int dismissState;

    public SwipeableViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void loadDelayedContent(Context context);

    public int getCardHeight() {
        return cardHeight;
    }

    protected void setCardHeight(int cardHeight) {
        this.cardHeight = cardHeight;
    }

    public int getActionState() {
        return actionState;
    }

    public void setActionState(int actionState) {
        this.actionState = actionState;
    }

    public int getSwipeDirection() {
        return swipeDirection;
    }

    public void setSwipeDirection(int swipeDirection) {
        this.swipeDirection = swipeDirection;
    }

    @DismissState public int getDismissState() {
        return dismissState;
    }

    public void setDismissState(@DismissState int dismissState) {
        this.dismissState = dismissState;
    }

}
