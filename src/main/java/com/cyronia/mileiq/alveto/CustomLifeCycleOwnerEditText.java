/*
 * Text field that exposes its own Lifecycle, so LiveData and other lifecycle-aware observers can
 * be tied to this field instead of to the whole screen. The lifecycle state follows focus changes.
 * All three constructors lead into the last one, which creates the registry, and the two-argument
 * form supplies the app-compat edit text style attribute.
 */
package com.cyronia.mileiq.alveto;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import androidx.appcompat.R;

// EditText acting as its own lifecycle owner: started while focused, destroyed once focus is lost.
public class CustomLifeCycleOwnerEditText extends AppCompatEditText implements LifecycleOwner {


    private LifecycleRegistry lifecycleRegistry;

    public CustomLifeCycleOwnerEditText(Context context) {
        this(context,null);
    }

    public CustomLifeCycleOwnerEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public CustomLifeCycleOwnerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lifecycleRegistry = new LifecycleRegistry(this);
    }

    /**
     * The state is set before calling super, so lifecycle observers see the change before any
     * OnFocusChangeListener runs.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if(focused)
            lifecycleRegistry.setCurrentState(Lifecycle.State.STARTED);
        else
            lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }
}
