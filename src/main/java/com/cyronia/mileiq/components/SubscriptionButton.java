/*
 * A composite button with a plan label on the left and a price label on the right, over a
 * background tinted with one color. init inflates the layout from getLayout() and reads the styled
 * attributes. onFinishInflate then finds both labels and applies the stored color, texts, text
 * colors and sizes. getText joins the plan and price into one string, which the base class uses
 * when the content description is refreshed. The text setters update the stored field, the label
 * and that description together.
 */
package com.cyronia.mileiq.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.facility.Utilities;

import logging.Logger2;

public class SubscriptionButton extends AbstractCompositeButton {
    /**
     * An opaque gray passed with the normal color to createColorStateList to build the background
     * tint.
     */
    private static final int DISABLED_COLOR = 0xFFCCCCCC;
    private TextView buttonLeftLabel;
    private TextView buttonRightLabel;
    private String  planText;
    private float planTextSize;
    private int planTextColor;
    private String priceText;
    private int priceTextColor;
    private float priceTextSize;
    private float cornerRadius;
    private int color;

    /**
     * Created in code, so no attributes are read and every value keeps its default.
     * onFinishInflate is called here because no inflater will call it.
     */
    public SubscriptionButton(final Context context) {
        super(context, R.id.button_background);
        init(context, null);
        // Created in code, so the inflater will not call this for us.
        onFinishInflate();
    }

    public SubscriptionButton(final Context context, final AttributeSet attrs) {
        super(context, attrs, R.id.button_background);
        init(context, attrs);
    }

    public SubscriptionButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle, R.id.button_background);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout comes from getLayout(), so a subclass can supply another layout as long as it
        // has the same view ids.
        inflater.inflate(getLayout(), this, true);

        // getDimension keeps the fractional pixel value here, unlike the rounded pixel size used
        // by the brand button.
        cornerRadius = getContext().getResources().getDimension(R.dimen.brand_button_corner_radius);

        if (attrs != null) {
            // The numeric indexes are positions in the SubscriptionButton styleable array and must
            // match its attribute order.
            final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SubscriptionButton, 0, 0);
            try {
                color = a.getColor(0, color);
                cornerRadius = a.getDimension(1, cornerRadius);
                planText = a.getString(2);
                planTextColor = a.getColor(3, planTextColor);
                planTextSize = a.getDimension(4, planTextSize);
                priceText = a.getString(5);
                priceTextColor = a.getColor(6, priceTextColor);
                priceTextSize = a.getDimension(7, priceTextSize);
            } finally {
                a.recycle();
            }
        }
    }

    @Override
    protected CharSequence getText() {
        // With a price, both texts go into the string resource as format arguments, plan first and
        // price second. Without a price, only planText is returned, which may be null.
        if (null != priceText) {
            return String.format(getContext().getString(R.string.subscription_button_description), planText, priceText);
        }

        return planText;
    }

    /**
     * Can be overridden to inflate a different layout.
     */
    protected int getLayout() {
        return R.layout.subscription_button;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        buttonLeftLabel = (TextView) findViewById(R.id.button_label_left);
        buttonRightLabel = (TextView) findViewById(R.id.button_label_right);

        // With no color attribute, color is 0, and that value is still passed to the tint.
        setColor(color);
        // A null planText is ignored by setPlanText, so the label keeps whatever text the layout
        // gave it.
        setPlanText(planText);
        if (0 != planTextColor) {
            buttonLeftLabel.setTextColor(planTextColor);
        }
        // Sizes from attributes are in pixels, and zero means none was given.
        if (0 != planTextSize) {
            buttonLeftLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, planTextSize);
        }
        setPriceText(priceText);
        if (0 != priceTextColor) {
            buttonRightLabel.setTextColor(priceTextColor);
        }
        if (0 != priceTextSize) {
            buttonRightLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, priceTextSize);
        }
    }

    public void setColor(final int color) {
        this.color = color;

        // AppCompatButton takes the tint through its compat setter. Any other background view gets
        // the framework tint list, and a debug line is logged.
        if (buttonBackground instanceof AppCompatButton) {
            ((AppCompatButton)buttonBackground).setSupportBackgroundTintList(Utilities.createColorStateList(color, DISABLED_COLOR));
        } else {
            Logger2.d("SubscriptionButton.setBackgroundTintList does not work on some phones");
            buttonBackground.setBackgroundTintList(Utilities.createColorStateList(color, DISABLED_COLOR));
        }
    }

    public void setPlanText(final String text) {
        // Null is ignored, leaving both the label and the stored text unchanged. The field is set
        // before the refresh so getText sees the new plan.
        if (null != text) {
            buttonLeftLabel.setText(text);
            planText = text;
            refreshEffectiveContentDescription();
        }
    }

    public void setPriceText(final String text) {
        // Same rule as setPlanText: null is ignored, and the field is set before the refresh so
        // the description includes the new price.
        if (null != text) {
            buttonRightLabel.setText(text);
            priceText = text;
            refreshEffectiveContentDescription();
        }
    }

    /**
     * The typeface is applied to both labels but not stored, so it is not reapplied anywhere else.
     */
    public void setTypeface(final Typeface font) {
        buttonLeftLabel.setTypeface(font);
        buttonRightLabel.setTypeface(font);
    }
}
