/*
 * Holds typed references to a row's button, two text views, container and divider, each found by
 * resource ID under a LinearLayout root. inflate builds the view tree and hands its root to bind.
 * bind looks up each child in a fixed order and either builds the holder or throws, naming the
 * first ID it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings; // was views.ViewFinder

public final class ActionRowBinding {
    private final LinearLayout root;
    public final Button button;
    public final TextView titleView;
    public final TextView subtitleView;
    /**
     * Always the same object as root, because bind passes the cast root view for both constructor
     * arguments.
     */
    public final LinearLayout container;
    public final View divider;

    private ActionRowBinding(LinearLayout linearLayout, Button button, TextView textView, TextView textView2, LinearLayout linearLayout2, View view) {
        this.root = linearLayout;
        this.button = button;
        this.titleView = textView;
        this.subtitleView = textView2;
        this.container = linearLayout2;
        this.divider = view;
    }

    public static ActionRowBinding bind(View view) {
        // i is updated before each lookup so that, on the first null result, the exception below
        // names exactly that ID; if only 2131363004 is absent, i holds 2131363004 when the throw
        // runs.
        int i = 2131362129;
        Button button = (Button) ViewBindings.findChildViewById(view, 2131362129);
        if (button != null) {
            i = 2131363004;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131363004);
            if (textView != null) {
                i = 2131363117;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131363117);
                if (textView2 != null) {
                    // The cast runs only after the first three children are found, so a root of
                    // another type fails with ClassCastException only when those three exist.
                    LinearLayout linearLayout = (LinearLayout) view;
                    i = 2131363331;
                    View findRequiredView = ViewBindings.findChildViewById(view, 2131363331);
                    if (findRequiredView != null) {
                        return new ActionRowBinding(linearLayout, button, textView, textView2, linearLayout, findRequiredView);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ActionRowBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // With attachToRoot false, inflate returns the new view itself rather than viewGroup, and
        // bind needs that view as its root; attaching is then done by hand when z is true.
        View inflate = layoutInflater.inflate(2131558869, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
