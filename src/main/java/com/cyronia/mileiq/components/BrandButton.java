/*
 * A branded composite button built from an inflated layout that holds a background button, a text
 * label and optional start and end icons. Colors, text, size, icons, corner radius, padding and
 * shadow come from XML attributes in init, or from setters. onFinishInflate then applies them once
 * the child views exist. The background is tinted through a color state list of pressed, disabled
 * and normal colors. When built in code, the constructor calls onFinishInflate itself, because no
 * inflater does so.
 */
package com.cyronia.mileiq.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.fullstory.FS;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.facility.Utilities;

public class BrandButton extends AbstractCompositeButton {

    /**
     * Zero in textColor, textSize or an icon id counts as unset, and onFinishInflate then leaves
     * that part as the layout defines it.
     */
    private int normalColor;
    private int disabledColor;
    private int textColor;
    private int clickedColor;
    private float textSize;
    private int startIconId;
    private int endIconId;
    private int cornerRadius;
    private int drawablePadding;
    private String text;

    private boolean noShadow;

    private TextView buttonLabel;
    private ImageView buttonIconStart;
    private ImageView buttonIconEnd;

    public BrandButton(Context context) {
        super(context, R.id.btn_background);
        // Set before init so an XML disabled color overrides light gray, while a missing one keeps
        // it.
        this.disabledColor = Color.LTGRAY;
        init(context, null);
        // Created in code, so the inflater will not call this for us.
        onFinishInflate();
    }

    public BrandButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.id.btn_background);
        this.disabledColor = Color.LTGRAY;
        init(context, attrs);
    }

    public BrandButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, R.id.btn_background);
        this.disabledColor = Color.LTGRAY;
        init(context, attrs);
    }

    /**
     * A ColorStateList takes the first row that matches, so pressed wins over disabled, and the
     * empty row catches every other state, e.g. an enabled, unpressed button gets normalColor.
     */
    private static ColorStateList getPressedColorSelectorL(int normalColor, int disabledColor, int pressedColor) {
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed }, // pressed
                new int[] { -android.R.attr.state_enabled }, // disabled
                new int[] {} // default
        };

        int[] colors = new int[] {
                pressedColor,
                disabledColor,
                normalColor
        };

        return new ColorStateList(states, colors);
    }

    /**
     * Also ordered by first match: pressed and disabled states get rounded color fills using
     * cornerRadius, and any other state falls back to the given drawable.
     */
    private StateListDrawable getStateListDrawable(int normalColor, Drawable drawable) {
        // List contains a list of states to be checked
        // as soon as one state matches the criteria, the drawable is applied
        StateListDrawable stateListDrawable = new StateListDrawable();

        // Pressed
        stateListDrawable.addState(
                // "If" elements... those are the state to compare with to check whether a given state matches the preconditions.
                new int [] {
                        android.R.attr.state_pressed
                },
                // "Then" element... when all the states mentioned match the view's current state.
                Utilities.createRoundedBackground(normalColor, cornerRadius)
                );

        // Disabled
        stateListDrawable.addState(
                new int []{
                        -android.R.attr.state_enabled
                },
                Utilities.createRoundedBackground(disabledColor, cornerRadius)
        );

        // Default fallback - no states matched
        stateListDrawable.addState(
                new int []{},
                drawable
        );

        return stateListDrawable;
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflate and ready layout
        LayoutInflater.from(context).inflate(R.layout.brand_button, this, true);

        Resources resources = context.getResources();

        // Acts as the default radius, which an XML attribute can replace below.
        cornerRadius = resources.getDimensionPixelSize(R.dimen.brand_button_corner_radius);

        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs,
                    R.styleable.BrandButton,
                    0, 0);

            try {
                // Indexes point into R.styleable.BrandButton, and each read passes the current
                // field as its default, so absent attributes keep earlier values.
                textColor = a.getColor(10, textColor);
                normalColor = a.getColor(7, normalColor);
                disabledColor = a.getColor(2, disabledColor);
                textSize = a.getDimension(11, textSize);
                startIconId = a.getResourceId(8, startIconId);
                endIconId = a.getResourceId(5, endIconId);
                // Null when absent, which makes onFinishInflate skip setText.
                text = a.getString(9);
                cornerRadius = a.getDimensionPixelSize(1, cornerRadius);
                drawablePadding = a.getDimensionPixelSize(3, drawablePadding);
                noShadow = a.getBoolean(6, noShadow);
                clickedColor = a.getColor(0, clickedColor);
            } finally {
                // TypedArray must be recycled even if a read throws.
                a.recycle();
            }
        }

        // Ensure icons are not cropped when clicked
        setClipChildren(false);
    }

    private void setIcon(ImageView image, int iconId) {
        // An id of 0 hides the icon entirely; otherwise it is shown with equal horizontal padding,
        // e.g. drawablePadding 8 gives 8 left and right and 0 top and bottom.
        if (iconId != 0) {
            image.setVisibility(VISIBLE);
            FS.Resources_setImageResource(image, iconId);

            int horizontalPadding = drawablePadding;
            int verticalPadding = 0;

            image.setPadding(
                    horizontalPadding,
                    verticalPadding,
                    horizontalPadding,
                    verticalPadding
            );
        }
        else {
            image.setVisibility(GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        // Must run first: the parent resolves buttonBackground, which setColor tints.
        super.onFinishInflate();

        buttonLabel = (TextView) findViewById(R.id.btn_brand_text);
        buttonIconStart = (ImageView) findViewById(R.id.btn_brand_icon_start);
        buttonIconEnd = (ImageView) findViewById(R.id.btn_brand_icon_end);

        // Update all attributes for the first time
        setColor(normalColor);

        if (text != null) {
            setText(text);
        }

        if (textColor != 0) {
            setTextColor(textColor);
        }

        if (textSize > 0) {
            // getDimension returned pixels, so the pixel unit keeps the XML size unchanged.
            buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        setIcon(buttonIconStart, startIconId);
        setIcon(buttonIconEnd, endIconId);

    }

    public void setTypeface(Typeface typeface) {
        buttonLabel.setTypeface(typeface);
    }

    public void setStartIcon(int iconId) {
        this.startIconId = iconId;
        setIcon(buttonIconStart, iconId);
    }

    public void setEndIcon(int iconId) {
        this.endIconId = iconId;
        setIcon(buttonIconEnd, iconId);
    }

    public void setColor(int normalColor) {
        this.normalColor = normalColor;

        // Uses the current disabled and clicked colors, so setColor re-applies them whenever it
        // runs.
        ViewCompat.setBackgroundTintList(buttonBackground, getPressedColorSelectorL(normalColor, this.disabledColor, this.clickedColor));

        if (noShadow) {
            // Dropping the state list animator removes the press elevation change.
            buttonBackground.setStateListAnimator(null);
        }
    }

    public void setText(CharSequence text) {
        buttonLabel.setText(text);
        // Keeps the inner button's fallback content description equal to the new label.
        refreshEffectiveContentDescription();
    }

    public void setText(int stringResId) {
        buttonLabel.setText(stringResId);
        refreshEffectiveContentDescription();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        buttonLabel.setTextColor(textColor);
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        // This overload uses TextView's default scaled-pixel unit, unlike the pixel value applied
        // from XML.
        buttonLabel.setTextSize(textSize);
    }

    public void setClickedTextColor(int clickedTextColor) {
        // Only stored; the tint picks it up on the next setColor call.
        this.clickedColor = clickedTextColor;
    }

    @Override
    protected CharSequence getText()
    {
        return buttonLabel.getText();
    }
}
