/*
 * Binds a dialog layout with two buttons and a message text under a LinearLayout root. inflate
 * creates the tree and delegates to bind, which checks the children in the order confirm, cancel,
 * message and throws for the first one that is missing. getRoot exposes the root view.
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

/** Dialog actions layout with message and buttons. */
public final class DialogActionsBinding {
    @NonNull
    private final LinearLayout rootView;

    public final Button confirmButton;

    public final Button cancelButton;

    public final TextView messageText;

    private DialogActionsBinding(@NonNull LinearLayout rootView, @NonNull Button confirmButton,
            @NonNull Button cancelButton, @NonNull TextView messageText) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.messageText = messageText;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogActionsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout's own root, not the parent.
        // When attachToParent is true, parent must be non-null, because addView is then called on
        // it.
        View root = inflater.inflate(2131558634, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogActionsBinding bind(@NonNull View rootView) {
        int id;
        // A labeled block used as the single exit for every missing view, so the error path is
        // written once rather than after each lookup.
        missingId: {
            id = 2131362626;
            Button confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = 2131363326;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton == null) {
                break missingId;
            }

            id = 2131363575;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            // Reached only when all three lookups returned non-null views.
            return new DialogActionsBinding((LinearLayout) rootView, confirmButton, cancelButton,
                    messageText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
