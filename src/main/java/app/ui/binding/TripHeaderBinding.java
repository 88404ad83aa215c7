/*
 * Binds a trip header whose ConstraintLayout root contains six text views and an image view. bind
 * is the only way to create it. It finds each child by ID in a fixed order, throws naming the
 * first missing one, and passes the root to the constructor twice: once as rootView and once as
 * container.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

/** Trip header view. */
public final class TripHeaderBinding {

    /**
     * Private with no accessor here; the same instance is public as container.
     */
    @NonNull
    private final ConstraintLayout rootView;

    public final TextView titleText;

    public final TextView dateText;

    public final ImageView iconImage;

    public final TextView distanceText;

    public final TextView durationText;

    public final TextView startText;

    public final TextView endText;

    /**
     * Filled from the root view, not from a child lookup, so it is the same ConstraintLayout that
     * bind received.
     */
    public final ConstraintLayout container;

    /**
     * bind supplies the same root view for both rootView and container.
     */
    private TripHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
            @NonNull TextView dateText, @NonNull ImageView iconImage,
            @NonNull TextView distanceText, @NonNull TextView durationText,
            @NonNull TextView startText, @NonNull TextView endText,
            ConstraintLayout container) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.dateText = dateText;
        this.iconImage = iconImage;
        this.distanceText = distanceText;
        this.durationText = durationText;
        this.startText = startText;
        this.endText = endText;
        this.container = container;
    }

    @NonNull
    public static TripHeaderBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Lookups run in the order title, date, icon, distance, duration, start, end. If
            // duration and end were both missing, the exception names duration's ID, because the
            // block exits at the first null.
            id = 2131362431;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131362432;
            TextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }

            id = 2131362770;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = 2131362863;
            TextView distanceText = ViewBindings.findChildViewById(rootView, id);
            if (distanceText == null) {
                break missingId;
            }

            id = 2131362865;
            TextView durationText = ViewBindings.findChildViewById(rootView, id);
            if (durationText == null) {
                break missingId;
            }

            id = 2131362884;
            TextView startText = ViewBindings.findChildViewById(rootView, id);
            if (startText == null) {
                break missingId;
            }

            id = 2131362885;
            TextView endText = ViewBindings.findChildViewById(rootView, id);
            if (endText == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout for both arguments; the first cast throws
            // ClassCastException if bind was given another kind of view.
            return new TripHeaderBinding((ConstraintLayout) rootView, titleText, dateText, iconImage,
                    distanceText, durationText, startText, endText,
                    (ConstraintLayout) rootView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
