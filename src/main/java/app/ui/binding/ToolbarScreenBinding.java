/*
 * Binds a screen whose LinearLayout root holds an app bar with a toolbar, two edit texts, an image
 * view and three text views. The one-argument inflate delegates to the three-argument form with no
 * parent, and that form inflates and optionally attaches the tree. bind then finds the eight
 * required children in order and throws for the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

/** Toolbar screen layout. */
public final class ToolbarScreenBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Looked up from the root like every other field, so the toolbar is found by its own ID
     * whether or not it sits inside this app bar.
     */
    public final AppBarLayout appBar;

    public final Toolbar toolbar;

    public final EditText firstEditText;

    public final EditText secondEditText;

    public final ImageView iconImage;

    public final TextView titleText;

    public final TextView subtitleText;

    public final TextView captionText;

    private ToolbarScreenBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBar,
            @NonNull Toolbar toolbar, @NonNull EditText firstEditText,
            @NonNull EditText secondEditText, @NonNull ImageView iconImage,
            @NonNull TextView titleText, @NonNull TextView subtitleText,
            @NonNull TextView captionText) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.toolbar = toolbar;
        this.firstEditText = firstEditText;
        this.secondEditText = secondEditText;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.captionText = captionText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToolbarScreenBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolbarScreenBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Detached inflation keeps the returned view as this layout's root; both inflate overloads
        // go through this path.
        View root = inflater.inflate(2131558456, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToolbarScreenBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The app bar is checked first and the caption last. When several children are
            // missing, the exception names the earliest one in this sequence.
            id = 2131361958;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = 2131362270;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = 2131362529;
            EditText firstEditText = ViewBindings.findChildViewById(rootView, id);
            if (firstEditText == null) {
                break missingId;
            }

            id = 2131362530;
            EditText secondEditText = ViewBindings.findChildViewById(rootView, id);
            if (secondEditText == null) {
                break missingId;
            }

            id = 2131362681;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = 2131363570;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131363571;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = 2131363572;
            TextView captionText = ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            // The nine references, counting the root, are handed over only after all eight lookups
            // succeed. Casting the root to LinearLayout is the last check.
            return new ToolbarScreenBinding((LinearLayout) rootView, appBar, toolbar,
                    firstEditText, secondEditText, iconImage, titleText, subtitleText,
                    captionText);
        }
        // Resolves the recorded ID to a readable name, which the NullPointerException carries
        // after the fixed message prefix.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
