/*
 * Binds a header whose root is an AppBarLayout and checks for a toolbar and a title text below it.
 * bind is the only entry point: it throws NullPointerException naming the first absent ID, and it
 * casts the root only after both lookups succeed.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

/** App bar header layout containing a toolbar and title text. */
public final class AppBarHeaderBinding {
    @NonNull
    private final AppBarLayout rootView;

    public final Toolbar toolbar;

    public final TextView titleText;

    private AppBarHeaderBinding(@NonNull AppBarLayout rootView, @NonNull Toolbar toolbar,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.titleText = titleText;
    }

    @NonNull
    public static AppBarHeaderBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The toolbar is checked first, so if both children are missing the error names this
            // ID.
            id = 2131363542;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = 2131363545;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            return new AppBarHeaderBinding((AppBarLayout) rootView, toolbar, titleText);
        }
        // Turns the recorded ID into its resource name, so the message identifies the missing view
        // in the layout rather than showing a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
