/*
 * Binder for the add-location screen. On construction it runs the base binding, then looks up the
 * map accuracy label, which fails if the layout lacks it, and loads the title string. unbind
 * clears that label before running the base unbind, and a second unbind throws.
 */
package com.cyronia.mileiq.alveto;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyronia.mileiq.R;

import butterknife.internal.Utils; // was q3.c_2

/**
 * The type Add named location fragment view binding.
 */
public class AddNamedLocationFragment_ViewBinding extends NamedLocationEditBaseFragment_ViewBinding {
    private AddNamedLocationFragment target3;

    public AddNamedLocationFragment_ViewBinding(AddNamedLocationFragment target3,
                                                View source) {
        super(target3, source);

        this.target3 = target3;

        target3.mapAccuracyDisplay = Utils.findRequiredViewAsType(source, R.id.tv_map_accurate_display, "field 'mapAccuracyDisplay'", TextView.class);

        Context context = source.getContext();
        target3.actionBarTitleString = context.getResources().getString(2131887250);
    }

    @Override
    public void unbind() {
        // target3 is nulled first, so a repeated unbind hits the exception instead of clearing the
        // fields twice.
        AddNamedLocationFragment target3 = this.target3;
        if (target3 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target3 = null;

        target3.mapAccuracyDisplay = null;

        super.unbind();
    }
}
