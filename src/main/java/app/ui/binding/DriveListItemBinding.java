/*
 * Binds a card layout whose ConstraintLayout root must contain eleven children: six text views,
 * three image views, a progress bar and a button. inflate creates the tree and passes it to bind,
 * which finds each child by ID in a fixed order and stops at the first one missing. The resulting
 * object only stores the references, and getRoot returns the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

/** Drive card layout. */
public final class DriveListItemBinding {
    /**
     * Kept private and exposed through getRoot; the constructor receives it already cast by bind.
     */
    @NonNull
    private final ConstraintLayout rootView;

    public final TextView titleText;

    public final ImageView iconImage;

    public final TextView subtitleText;

    public final ProgressBar progressBar;

    public final Button actionButton;

    public final TextView labelText;

    public final ImageView thumbnailImage;

    public final TextView valueText;

    public final TextView detailText;

    public final ImageView badgeImage;

    public final TextView footerText;

    private DriveListItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
            @NonNull ImageView iconImage, @NonNull TextView subtitleText,
            @NonNull ProgressBar progressBar, @NonNull Button actionButton,
            @NonNull TextView labelText, @NonNull ImageView thumbnailImage,
            @NonNull TextView valueText, @NonNull TextView detailText,
            @NonNull ImageView badgeImage, @NonNull TextView footerText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.subtitleText = subtitleText;
        this.progressBar = progressBar;
        this.actionButton = actionButton;
        this.labelText = labelText;
        this.thumbnailImage = thumbnailImage;
        this.valueText = valueText;
        this.detailText = detailText;
        this.badgeImage = badgeImage;
        this.footerText = footerText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DriveListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the returned view as the card's root. Attaching,
        // when requested, is done separately by addView.
        View root = inflater.inflate(2131558574, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DriveListItemBinding bind(@NonNull View rootView) {
        // Assigned before every lookup, so at a break it still holds the ID of the child just
        // found missing, not that of one already found.
        int id;
        missingId: {
            // Lookups run in ascending ID order here, which is also the reporting order. If
            // valueText and footerText were both absent, the message names valueText's ID, since
            // the block is left at the first null.
            id = 2131362000;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131362001;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = 2131362002;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = 2131362003;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = 2131362286;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = 2131363001;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = 2131363002;
            ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailImage == null) {
                break missingId;
            }

            id = 2131363003;
            TextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }

            id = 2131363071;
            TextView detailText = ViewBindings.findChildViewById(rootView, id);
            if (detailText == null) {
                break missingId;
            }

            id = 2131363072;
            ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
            if (badgeImage == null) {
                break missingId;
            }

            id = 2131363074;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // Only this return leaves the block normally. The cast to ConstraintLayout throws if
            // the root is some other view type.
            return new DriveListItemBinding((ConstraintLayout) rootView, titleText, iconImage,
                    subtitleText, progressBar, actionButton, labelText, thumbnailImage, valueText,
                    detailText, badgeImage, footerText);
        }
        // The integer ID is turned into its resource name before the message is built, so the
        // exception points at the view's name in the layout rather than a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
