/*
 * Binds a settings row whose LinearLayout root holds two image views, three text views and a
 * Switch. inflate creates the tree and passes it to bind, which looks up the six children in a
 * fixed order and throws for the first absent one. The switchContainer field is not a separate
 * child: bind fills it with the root itself, so it and rootView share one instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

/** Settings row with icons, titles, and toggle. */
public final class SettingsRowBinding {
    @NonNull
    private final LinearLayout rootView;

    public final ImageView leadingIcon;

    public final ImageView trailingIcon;

    public final TextView titleText;

    /**
     * The same object as rootView, so changes made through either reference apply to the whole
     * row.
     */
    public final LinearLayout switchContainer;

    public final TextView subtitleText;

    public final Switch toggleSwitch;

    public final TextView footerText;

    private SettingsRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView leadingIcon,
            @NonNull ImageView trailingIcon, @NonNull TextView titleText,
            @NonNull LinearLayout switchContainer, @NonNull TextView subtitleText,
            @NonNull Switch toggleSwitch, @NonNull TextView footerText) {
        this.rootView = rootView;
        this.leadingIcon = leadingIcon;
        this.trailingIcon = trailingIcon;
        this.titleText = titleText;
        this.switchContainer = switchContainer;
        this.subtitleText = subtitleText;
        this.toggleSwitch = toggleSwitch;
        this.footerText = footerText;
    }

    @NonNull
    public static SettingsRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached so bind gets the row itself. The parent's layout params are still
        // applied, and addView attaches the row only on request.
        View root = inflater.inflate(2131558865, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsRowBinding bind(@NonNull View rootView) {
        int id;
        // Every lookup below writes its ID into id first. A break leaves the block with that
        // value, which the throw then turns into a resource name.
        missingId: {
            id = 2131361968;
            ImageView leadingIcon = ViewBindings.findChildViewById(rootView, id);
            if (leadingIcon == null) {
                break missingId;
            }

            id = 2131362665;
            ImageView trailingIcon = ViewBindings.findChildViewById(rootView, id);
            if (trailingIcon == null) {
                break missingId;
            }

            id = 2131363260;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // This cast sits between the lookups. A non-LinearLayout root throws
            // ClassCastException here, after the first three checks but before subtitleText,
            // toggleSwitch and footerText are looked for.
            LinearLayout switchContainer = (LinearLayout) rootView;

            id = 2131363397;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = 2131363478;
            // Declared as the platform Switch type, so the view with this ID must be an
            // android.widget.Switch or a subclass.
            Switch toggleSwitch = ViewBindings.findChildViewById(rootView, id);
            if (toggleSwitch == null) {
                break missingId;
            }

            id = 2131363536;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            return new SettingsRowBinding((LinearLayout) rootView, leadingIcon, trailingIcon,
                    titleText, switchContainer, subtitleText, toggleSwitch, footerText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
