/*
 * Binds a FrameLayout-rooted layout holding a button, three text views and an image view. inflate
 * creates the tree and hands the root to bind, which checks the five children in a fixed order and
 * throws naming the first missing one. Otherwise it returns the binding, and getRoot gives back
 * the frame.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

/** Frame layout with a button. */
public final class FrameButtonBinding {
    @NonNull
    private final FrameLayout rootView;

    public final Button primaryButton;

    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView valueText;

    public final ImageView iconImage;

    private FrameButtonBinding(@NonNull FrameLayout rootView, @NonNull Button primaryButton,
            @NonNull TextView titleText, @NonNull TextView subtitleText,
            @NonNull TextView valueText, @NonNull ImageView iconImage) {
        this.rootView = rootView;
        this.primaryButton = primaryButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.iconImage = iconImage;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FrameButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params from parent
        // without attaching, so the returned view is the frame itself.
        View root = inflater.inflate(2131558580, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameButtonBinding bind(@NonNull View rootView) {
        int id;
        // Every failing check jumps past the return to the throw below, so there is no path that
        // returns a partly filled binding.
        missingId: {
            id = 2131362105;
            Button primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            id = 2131362106;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The lookups do not depend on each other; their order matters only for which ID is
            // reported when several are missing.
            id = 2131362108;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = 2131362109;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            id = 2131362110;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            // The cast to FrameLayout runs only after all lookups succeed, so a wrong root type
            // surfaces as ClassCastException, not as a missing-view error.
            return new FrameButtonBinding((FrameLayout) rootView, primaryButton, titleText,
                    subtitleText, valueText, iconImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
