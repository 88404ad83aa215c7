/*
 * Holds the subtitle text, action button and title text found under a FrameLayout root. Its only
 * factory is bind, so callers supply a view that is already inflated. bind looks up three IDs in
 * order and throws, naming the first one that is missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyronia.mileiq.R; // was butterknife.R

import androidx.viewbinding.ViewBindings; // was views.ViewFinder

public final class TitledButtonBinding {
    public final TextView subtitleView;
    public final Button actionButton;
    private final FrameLayout root;
    public final TextView titleView;

    private TitledButtonBinding(FrameLayout frameLayout, TextView textView, Button button, TextView textView2) {
        this.root = frameLayout;
        this.subtitleView = textView;
        this.actionButton = button;
        this.titleView = textView2;
    }

    public FrameLayout getRoot() {
        return this.root;
    }

    public static TitledButtonBinding bind(View view) {
        int i = 2131362389;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131362389);
        if (textView != null) {
            i = 2131363334;
            Button button = (Button) ViewBindings.findChildViewById(view, 2131363334);
            if (button != null) {
                // The title ID comes from the R.id.title constant rather than a literal, and it is
                // stored in i like the others so the error can name it.
                i = R.id.title;
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.title);
                if (textView2 != null) {
                    // The FrameLayout cast is done last, after all three children are found.
                    return new TitledButtonBinding((FrameLayout) view, textView, button, textView2);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
