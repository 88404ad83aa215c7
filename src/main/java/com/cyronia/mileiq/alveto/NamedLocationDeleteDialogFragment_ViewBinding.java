/*
 * Binder for the delete dialog. After the base binding finds the title and message views, it
 * connects the cancel and continue buttons to debouncing listeners and fills the two strings from
 * resources. Both buttons must be in the layout or construction fails. unbind detaches both
 * listeners and clears the references before running the base unbind, and a second unbind throws.
 */
package com.cyronia.mileiq.alveto;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.cyronia.mileiq.R;

import butterknife.internal.DebouncingOnClickListener; // was q3.b_2
import butterknife.internal.Utils; // was q3.c_2

public class NamedLocationDeleteDialogFragment_ViewBinding extends NamedLocationDialogBaseFragment_ViewBinding {
    private NamedLocationDeleteDialogFragment target5;

    private View cancelView;
    private View proceedView;

    public NamedLocationDeleteDialogFragment_ViewBinding(final NamedLocationDeleteDialogFragment target5, View view) {
        super(target5, view);
        this.target5 = target5;

        View source;
        source = Utils.findRequiredView(view, R.id.cancel_delete, "method 'onCancelClick'");
        cancelView = source;
        source.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target5.onCancelClick();
            }
        });

        source = Utils.findRequiredView(view, R.id.continue_delete, "method 'onProceedAction'");
        proceedView = source;
        source.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target5.onProceedAction();
            }
        });

        // The strings are assigned in this constructor, which runs inside setupDialog's
        // ButterKnife.bind call. That is before the base class reads getTitle and getMessage, so
        // both are already set.
        Context context = view.getContext();
        Resources resources = context.getResources();
        target5.deleteTitle = resources.getString(2131886672);
        target5.deleteWarningMessage = resources.getString(2131888025);
    }

    @Override
    public void unbind() {
        NamedLocationDeleteDialogFragment target5 = this.target5;
        if (target5 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target5 = null;

        // Removing the listeners makes the buttons drop their references to the dialog fragment.
        cancelView.setOnClickListener(null);
        cancelView = null;

        proceedView.setOnClickListener(null);
        proceedView = null;

        super.unbind();
    }
}
