/*
 * Maps an action-panel layout onto typed view references. inflate builds the view tree and passes
 * its root to bind. bind finds each required child by resource ID in a fixed order, and it either
 * constructs the binding or throws for the first ID it cannot find. The private constructor only
 * stores references that bind has already checked.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

/** Action panel with title, subtitle, buttons, and divider. */
public final class ActionPanelBinding {
    @NonNull
    private final LinearLayout rootView;

    public final Button firstButton;

    public final TextView titleText;

    public final TextView subtitleText;

    /**
     * Set from the root view itself rather than from a child lookup, so it is the same instance as
     * rootView.
     */
    public final LinearLayout buttonContainer;

    public final Button secondButton;

    public final View dividerView;

    public final Button thirdButton;

    private ActionPanelBinding(@NonNull LinearLayout rootView, @NonNull Button firstButton,
            @NonNull TextView titleText, @NonNull TextView subtitleText,
            @NonNull LinearLayout buttonContainer, @NonNull Button secondButton,
            @NonNull View dividerView, @NonNull Button thirdButton) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.buttonContainer = buttonContainer;
        this.secondButton = secondButton;
        this.dividerView = dividerView;
        this.thirdButton = thirdButton;
    }

    @NonNull
    public static ActionPanelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching is wanted, because attaching here
        // would make LayoutInflater return the parent instead of the new view. The parent still
        // supplies layout params, and the view is added to it afterwards only when asked.
        View root = inflater.inflate(2131558866, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActionPanelBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this labeled block. Control reaches the code after the
        // block only when a required view is missing, and id then holds that view's ID.
        missingId: {
            id = 2131362129;
            Button firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = 2131362632;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131363117;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            // This cast runs before the remaining lookups, so a root that is not a LinearLayout
            // throws ClassCastException here whether or not the later IDs are present.
            LinearLayout buttonContainer = (LinearLayout) rootView;

            id = 2131363325;
            Button secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = 2131363331;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            id = 2131363655;
            Button thirdButton = ViewBindings.findChildViewById(rootView, id);
            if (thirdButton == null) {
                break missingId;
            }

            return new ActionPanelBinding((LinearLayout) rootView, firstButton, titleText,
                    subtitleText, buttonContainer, secondButton, dividerView, thirdButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
