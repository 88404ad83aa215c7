/*
 * A SubscriptionButton variant whose only change is the layout resource returned by getLayout;
 * each of its three constructors passes its arguments straight to the parent unchanged.
 */
package com.cyronia.mileiq.components;

import android.content.Context;
import android.util.AttributeSet;

import com.cyronia.mileiq.R;

public class MSASubscriptionButton extends SubscriptionButton {
    public MSASubscriptionButton(Context context) {
        super(context);
    }

    public MSASubscriptionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MSASubscriptionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_msa_subscription_button;
    }
}
