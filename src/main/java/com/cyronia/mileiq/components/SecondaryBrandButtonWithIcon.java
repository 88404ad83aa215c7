/*
 * A composite button that shows a rounded background, a text label and optional start and end
 * icons, all inflated from its own layout. init reads styled attributes into fields, and
 * onFinishInflate then finds the child views and applies those fields through the same setters the
 * app calls later. The label and icon setters use views that are only looked up in
 * onFinishInflate, so they work only after it has run. The background is a state-list drawable
 * built from the pressed, disabled and normal colors, all sharing one corner radius.
 */
package com.cyronia.mileiq.components;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fullstory.FS;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.facility.Utilities;

public class SecondaryBrandButtonWithIcon extends AbstractCompositeButton {
    private int startIconId;
    private int endIconId;
    private int cornerRadius;
    private int disabledColor;
    private TextView buttonLabel;
    private ImageView buttonIconStart;
    private ImageView buttonIconEnd;
    private int clickedColor;
    private String  text;
    private int textColor;
    private int normalColor;
    private String textFontStyle;
    private int drawablePadding;
    private float textSize;
    private boolean noShadow;

    /**
     * Created in code, so no attributes are read. The button keeps the light gray disabled color,
     * the dimension-resource corner radius and zero or null for everything else.
     */
    public SecondaryBrandButtonWithIcon(final Context context) {
        super(context, R.id.button_background);
        init(context, null);
        // Created in code, so the inflater will not call this for us.
        onFinishInflate();
    }

    public SecondaryBrandButtonWithIcon(final Context context, final AttributeSet attrs) {
        super(context, attrs, R.id.button_background);
        init(context, attrs);
    }

    public SecondaryBrandButtonWithIcon(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle, R.id.button_background);
        init(context, attrs);
    }

    /**
     * StateListDrawable uses the first state that matches, so pressed is checked before disabled.
     * The empty state set matches any state, so it must stay last or it would hide the other two.
     */
    private StateListDrawable getStateListDrawable(int pressedColor, Drawable normal) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, Utilities.createRoundedBackground(pressedColor, cornerRadius));
        drawable.addState(new int[]{-android.R.attr.state_enabled}, Utilities.createRoundedBackground(disabledColor, cornerRadius));
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    private void init(final Context context, final AttributeSet attrs) {
        // Both defaults are set before the attributes are read, so a matching attribute overrides
        // them. The other fields start at zero, false or null.
        disabledColor = Color.LTGRAY;
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.secondary_brand_button_with_icon, this, true);

        final Resources resources = context.getResources();
        cornerRadius = resources.getDimensionPixelSize(R.dimen.brand_button_corner_radius);

        if (attrs != null) {
            // The numeric indexes are positions in the BrandButton styleable array and must match
            // its declared attribute order.
            final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BrandButton, 0, 0);
            try {
                textColor = a.getColor(10, textColor);
                normalColor = a.getColor(7, normalColor);
                disabledColor = a.getColor(2, disabledColor);
                textSize = a.getDimension(11, textSize);
                startIconId = a.getResourceId(8, startIconId);
                endIconId = a.getResourceId(5, endIconId);
                // getString returns null when the attribute is absent, and onFinishInflate then
                // leaves the layout's own label text in place.
                text = a.getString(9);
                cornerRadius = a.getDimensionPixelSize(1, cornerRadius);
                drawablePadding = a.getDimensionPixelSize(3, drawablePadding);
                noShadow = a.getBoolean(6, noShadow);
                clickedColor = a.getColor(0, clickedColor);
                textFontStyle = a.getString(12);
            } finally {
                // Recycling in finally returns the array to its pool even if one of the reads
                // throws.
                a.recycle();
            }
        }

        // Lets the child views draw outside this view's bounds.
        setClipChildren(false);
    }

    @Override
    protected CharSequence getText() {
        return buttonLabel.getText();
    }

    private void setIcon(final ImageView buttonIcon, final int iconId) {
        // A zero id means no icon. The view is set to GONE so it takes no space in the row, and a
        // real icon gets drawablePadding on its left and right.
        if (iconId != 0) {
            buttonIcon.setVisibility(View.VISIBLE);
            FS.Resources_setImageResource(buttonIcon, iconId);
            buttonIcon.setPadding(drawablePadding, 0, drawablePadding, 0);
        } else {
            buttonIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        buttonLabel = (TextView) findViewById(R.id.button_label);
        buttonIconStart = (ImageView) findViewById(R.id.button_icon_start);
        buttonIconEnd = (ImageView) findViewById(R.id.button_icon_end);

        // With no color attribute, normalColor is 0, which makes the normal fill fully
        // transparent.
        setColor(normalColor);
        if (null != text) {
            setText(text);
        }
        // Zero means no text color attribute was given, so this is skipped.
        if (0 != textColor) {
            setTextColor(textColor);
        }
        // The attribute size is already in pixels, so it is applied as pixels. The public
        // setTextSize uses the TextView default unit instead.
        if (0 < textSize) {
            buttonLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        setIcon(buttonIconStart, startIconId);
        setIcon(buttonIconEnd, endIconId);
        // A null font style leaves the layout's typeface unchanged.
        setTypeface(textFontStyle);
    }

    /**
     * Stores the color, applies it as the rounded state-list background and drops the elevation
     * animation when noShadow is set.
     */
    public void setColor(final int color) {
        normalColor = color;
        buttonBackground.setBackground(getStateListDrawable(clickedColor, Utilities.createRoundedBackground(color, cornerRadius)));

        if (noShadow) {
            buttonBackground.setStateListAnimator(null);
        }
    }

    public void setEndIcon(int resourceId) {
        endIconId = resourceId;
        setIcon(buttonIconEnd, resourceId);
    }

    public void setStartIcon(int resourceId) {
        startIconId = resourceId;
        setIcon(buttonIconStart, resourceId);
    }

    public void setText(final CharSequence text) {
        buttonLabel.setText(text);
        // Runs after the label changes so the base class can rebuild the content description, and
        // getText above returns that new label text.
        refreshEffectiveContentDescription();
    }

    public void setTextSize(final float textSize) {
        this.textSize = textSize;
        // The single-argument TextView call treats the value as scaled pixels, unlike the
        // pixel-based attribute path in onFinishInflate.
        buttonLabel.setTextSize(textSize);
    }

    public void setTypeface(String fontStyle) {
        if (null != fontStyle) {
            // fontStyle is used as a path inside the app's assets.
            Typeface font = FS.typefaceCreateFromAsset(buttonLabel.getContext().getAssets(), fontStyle);
            buttonLabel.setTypeface(font);
        }
    }

    public void setText(final int text) {
        // This overload takes a string resource id rather than the text itself.
        buttonLabel.setText(text);
        refreshEffectiveContentDescription();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        buttonLabel.setTextColor(textColor);
    }
}
