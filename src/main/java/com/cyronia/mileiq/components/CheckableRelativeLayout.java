/*
 * A RelativeLayout that implements Checkable and reports state_checkable at all times, plus
 * state_checked while checked, so drawable selectors on it can react to both.
 */
package com.cyronia.mileiq.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    /**
     * The checked set repeats state_checkable so a checked layout still matches selectors that
     * need it.
     */
    private static final int[] STATE_CHECKED   = { android.R.attr.state_checked, android.R.attr.state_checkable };
    private static final int[] STATE_CHECKABLE = { android.R.attr.state_checkable };

    private boolean checked = false;

    public CheckableRelativeLayout(Context context) {
        super(context);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyle, int s) {
        super(context, attrs, defStyle, s);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] drawableState;
        if (checked) {
            // Reserves exactly as many extra slots as the state array being merged.
            drawableState = super.onCreateDrawableState(extraSpace + STATE_CHECKED.length);
            mergeDrawableStates(drawableState, STATE_CHECKED);
        }
        else {
            drawableState = super.onCreateDrawableState(extraSpace + STATE_CHECKABLE.length);
            mergeDrawableStates(drawableState, STATE_CHECKABLE);
        }
        return drawableState;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Refreshes even when the value is unchanged, because there is no equality check.
        this.checked = checked;
        refreshDrawableState();
    }

    @Override
    public void toggle() {
        // Goes through setChecked, so toggling also refreshes the drawable state.
        setChecked(!checked);
    }
}
