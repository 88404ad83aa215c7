/*
 * Binds a hint view whose root is a ClassifyHintView, holding a SwipeArrowView and ImageView pair
 * on each side plus a text view. bind looks up the five children in a fixed order and records each
 * ID before its lookup, so a failure can report which one was absent. getRoot then returns the
 * typed root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.cyronia.mileiq.components.SwipeArrowView;
import com.cyronia.mileiq.drivelist.unclassified.view.classification.ClassifyHintView;

/** Classification hint view with swipe arrows, icons and hint text. */
public final class ClassifyHintBinding {

    /**
     * Typed as ClassifyHintView, so bind requires the passed view to be one and casts it on
     * success.
     */
    @NonNull
    private final ClassifyHintView rootView;

    public final SwipeArrowView leftArrow;

    public final ImageView leftIcon;

    public final SwipeArrowView rightArrow;

    public final ImageView rightIcon;

    public final TextView hintText;

    private ClassifyHintBinding(@NonNull ClassifyHintView rootView, @NonNull SwipeArrowView leftArrow,
            @NonNull ImageView leftIcon, @NonNull SwipeArrowView rightArrow,
            @NonNull ImageView rightIcon, @NonNull TextView hintText) {
        this.rootView = rootView;
        this.leftArrow = leftArrow;
        this.leftIcon = leftIcon;
        this.rightArrow = rightArrow;
        this.rightIcon = rightIcon;
        this.hintText = hintText;
    }

    @NonNull
    public ClassifyHintView getRoot() {
        return rootView;
    }

    @NonNull
    public static ClassifyHintBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The left arrow and icon are looked up before the right pair. If, say, leftIcon and
            // rightArrow were both missing, only leftIcon's ID would be reported, because the
            // first break ends the search.
            id = 2131362044;
            SwipeArrowView leftArrow = ViewBindings.findChildViewById(rootView, id);
            if (leftArrow == null) {
                break missingId;
            }

            id = 2131362049;
            ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
            if (leftIcon == null) {
                break missingId;
            }

            id = 2131363080;
            SwipeArrowView rightArrow = ViewBindings.findChildViewById(rootView, id);
            if (rightArrow == null) {
                break missingId;
            }

            id = 2131363082;
            ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
            if (rightIcon == null) {
                break missingId;
            }

            id = 2131363477;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            // The cast happens only after all five lookups pass, so missing children are reported
            // before any ClassCastException can occur.
            return new ClassifyHintBinding((ClassifyHintView) rootView, leftArrow, leftIcon, rightArrow,
                    rightIcon, hintText);
        }
        // getResourceName gives the package:type/entry form of the ID, which the message appends
        // after its fixed prefix.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
