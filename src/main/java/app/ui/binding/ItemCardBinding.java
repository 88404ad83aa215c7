/*
 * Binds a card with a LinearLayout root, an image view, two text views and a button. inflate
 * creates and optionally attaches the tree, then defers to bind. bind validates the four children
 * in order and either constructs the binding or throws for the first absent ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

/**
 * Card view with icon, title, subtitle, and action button.
 */
public final class ItemCardBinding {
    @NonNull
    private final LinearLayout rootView;

    public final ImageView iconImage;

    public final TextView titleText;

    public final Button actionButton;

    public final TextView subtitleText;

    private ItemCardBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconImage,
            @NonNull TextView titleText, @NonNull Button actionButton,
            @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.actionButton = actionButton;
        this.subtitleText = subtitleText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so this call returns the card root. When attachToParent is true
        // the card is added to parent afterwards, so parent must not be null in that case.
        View root = inflater.inflate(2131558581, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCardBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out of this block is the only way to reach the throw, and id always holds the
        // last ID tried.
        missingId: {
            id = 2131361943;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = 2131361944;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // actionButton is checked before subtitleText, so it is the one reported when both are
            // missing.
            id = 2131363393;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = 2131363394;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            return new ItemCardBinding((LinearLayout) rootView, iconImage, titleText, actionButton, subtitleText);
        }
        // Builds the message from the resource name. getResourceName itself throws
        // Resources.NotFoundException if the ID is not a known resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
