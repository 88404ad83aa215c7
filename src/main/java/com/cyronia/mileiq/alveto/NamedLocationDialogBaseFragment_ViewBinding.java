/*
 * Base binder shared by the named-location dialogs. It requires the title and message text views
 * in the dialog layout and assigns them to the fragment, and unbind nulls them. The subclass
 * binders call this constructor first and this unbind last.
 */
package com.cyronia.mileiq.alveto;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.cyronia.mileiq.R;

import butterknife.internal.Utils; // was q3.c_2

public class NamedLocationDialogBaseFragment_ViewBinding implements Unbinder {
    private NamedLocationDialogBaseFragment target;

    public NamedLocationDialogBaseFragment_ViewBinding(NamedLocationDialogBaseFragment target, View source) {
        this.target = target;

        target.dialogTitleView = Utils.findRequiredViewAsType(source, R.id.named_loc_dialog_title, "field 'dialogTitleView'", TextView.class);
        target.dialogMsgView = Utils.findRequiredViewAsType(source, R.id.named_loc_dialog_msg, "field 'dialogMsgView'", TextView.class);
    }

    @Override
    public void unbind() {
        // Nulling target first makes any repeated unbind throw.
        NamedLocationDialogBaseFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.dialogTitleView = null;
        target.dialogMsgView = null;
    }
}
