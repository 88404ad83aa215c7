/*
 * Binds a ConstraintLayout row holding a progress bar, three text views and an image view. bind
 * looks up five IDs in order and returns a filled holder when all are present. Otherwise it throws
 * a NullPointerException with the resource name of the first ID that was not found. inflate
 * creates the row from a layout resource and hands the result to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings; // was views.ViewFinder

public final class ProgressRowBinding {
    private final ConstraintLayout root;
    /**
     * From 2131362755, the first ID searched, so a missing progress bar is reported before any
     * other missing child.
     */
    public final ProgressBar progressBar;
    public final TextView titleView;
    public final TextView subtitleView;
    public final ImageView iconView;
    public final TextView captionView;

    private ProgressRowBinding(ConstraintLayout constraintLayout, ProgressBar progressBar, TextView textView, TextView textView2, ImageView imageView, TextView textView3) {
        this.root = constraintLayout;
        this.progressBar = progressBar;
        this.titleView = textView;
        this.subtitleView = textView2;
        this.iconView = imageView;
        this.captionView = textView3;
    }

    public ConstraintLayout getRoot() {
        return this.root;
    }

    public static ProgressRowBinding bind(View view) {
        // i always holds the ID being searched; with the progress bar and titleView found but
        // 2131363037 missing, the message names 2131363037.
        int i = 2131362755;
        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, 2131362755);
        if (progressBar != null) {
            i = 2131362856;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131362856);
            if (textView != null) {
                i = 2131363037;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131363037);
                if (textView2 != null) {
                    i = 2131363391;
                    ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, 2131363391);
                    if (imageView != null) {
                        i = 2131363535;
                        TextView textView3 = (TextView) ViewBindings.findChildViewById(view, 2131363535);
                        if (textView3 != null) {
                            // Reached only when all five children exist; the root is cast to
                            // ConstraintLayout only at this point.
                            return new ProgressRowBinding((ConstraintLayout) view, progressBar, textView, textView2, imageView, textView3);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static ProgressRowBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        // attachToRoot false keeps the new view as inflate's return value for bind; addView
        // attaches it when z is true.
        View inflate = layoutInflater.inflate(2131558542, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
