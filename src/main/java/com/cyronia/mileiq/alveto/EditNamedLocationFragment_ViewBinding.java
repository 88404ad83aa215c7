/*
 * Binder for the edit screen. After the base binding it finds the delete button, stores it both in
 * the fragment and locally, gives it a debouncing click listener that calls onDeleteNamedLocation,
 * and loads the title string. unbind reverses this, removing the listener so the view no longer
 * references the fragment, and then runs the base unbind.
 */
package com.cyronia.mileiq.alveto;

import android.content.Context;
import android.view.View;

import com.cyronia.mileiq.R;

import butterknife.internal.DebouncingOnClickListener; // was q3.b_2
import butterknife.internal.Utils; // was q3.c_2

/**
 * The type Edit named location fragment view binding.
 */
public class EditNamedLocationFragment_ViewBinding extends NamedLocationEditBaseFragment_ViewBinding {
    private EditNamedLocationFragment target4;

    private View clickView;

    public EditNamedLocationFragment_ViewBinding(final EditNamedLocationFragment target4,
                                                 View source) {
        super(target4, source);

        this.target4 = target4;

        View view;
        view = Utils.findRequiredView(source, R.id.delete_loc, "field 'deleteLocationView' and method 'onDeleteNamedLocation'");
        target4.deleteLocationView = view;
        clickView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap opens only one
        // delete dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target4.onDeleteNamedLocation();
            }
        });

        Context context = source.getContext();
        target4.actionBarTitleString = context.getResources().getString(2131887237);
    }

    @Override
    public void unbind() {
        // A second call throws, because target4 is already null.
        EditNamedLocationFragment target4 = this.target4;
        if (target4 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target4 = null;

        target4.deleteLocationView = null;

        clickView.setOnClickListener(null);
        clickView = null;

        super.unbind();
    }
}
