/*
 * A RelativeLayout container that delegates clicks, enabled state and tags to a Button found by id
 * after inflation. Subclasses pass in that id and supply the visible text. The inner button gets
 * the container's accessibility importance and a content description that falls back to that text.
 */
package com.cyronia.mileiq.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * Composite button that binds to an actual Button pre-defined in an inflated layout file.
 */
public abstract class AbstractCompositeButton extends RelativeLayout {

    /**
     * Null until onFinishInflate runs, so the forwarding overrides below need inflation to have
     * finished first.
     */
    protected Button buttonBackground;
    private int buttonBackgroundId;

    public AbstractCompositeButton(Context context, int buttonBackgroundId) {
        super(context);
        this.buttonBackgroundId = buttonBackgroundId;
    }

    public AbstractCompositeButton(Context context, AttributeSet attrs, int buttonBackgroundId) {
        super(context, attrs);
        this.buttonBackgroundId = buttonBackgroundId;
    }

    public AbstractCompositeButton(Context context, AttributeSet attrs, int defStyle, int buttonBackgroundId) {
        super(context, attrs, defStyle);
        this.buttonBackgroundId = buttonBackgroundId;
    }

    /**
     * Should return the current text displayed by the button
     */
    protected abstract CharSequence getText();

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Searches this layout's own subtree, so the inflated content must contain a Button with
        // the id given to the constructor; any other view type makes the cast fail.
        buttonBackground = (Button) findViewById(buttonBackgroundId);

        configureAccessibility();
    }

    protected void configureAccessibility() {
        // Copies the container's accessibility importance onto the inner button, which is what
        // users interact with.
        buttonBackground.setImportantForAccessibility(getImportantForAccessibility());
    }

    /**
     * An explicit description wins; otherwise the label text is used, e.g. no description and text
     * "Save" makes the inner button announce "Save".
     */
    protected void refreshEffectiveContentDescription() {
        CharSequence contentDescription = getContentDescription();

        if (contentDescription == null) {
            contentDescription = getText();
        }

        buttonBackground.setContentDescription(contentDescription);
    }

    @Override
    public void setContentDescription(CharSequence contentDescription) {
        // The container keeps its own description too, and the inner button gets the resolved
        // value.
        super.setContentDescription(contentDescription);

        refreshEffectiveContentDescription();
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Clicks land on the inner button, so listeners are attached there rather than on this
        // container.
        buttonBackground.setOnClickListener(l);
    }

    @Override
    public void setEnabled(boolean enabled) {
        buttonBackground.setEnabled(enabled);
    }

    @Override
    public void setTag(Object tag) {
        buttonBackground.setTag(tag);
    }
}
