/*
 * Binds the image_text_row layout, a ConstraintLayout root holding three ImageViews and three
 * TextViews. inflate creates the row and calls bind. bind looks up the six children in order and
 * either returns a binding with all of them or throws a NullPointerException naming the first id
 * it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyronia.mileiq.R;

import androidx.viewbinding.ViewBindings; // was viewbinding.ViewFinder

public final class ImageTextRowBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconView;

  /**
   * Bound from R.id.rowTitleText; every other field here has the same name as its id.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView startIcon;

  @NonNull
  public final ImageView endIcon;

  @NonNull
  public final TextView primaryLabel;

  @NonNull
  public final TextView secondaryLabel;

  private ImageTextRowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconView,
      @NonNull TextView titleText, @NonNull ImageView startIcon, @NonNull ImageView endIcon,
      @NonNull TextView primaryLabel, @NonNull TextView secondaryLabel) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.titleText = titleText;
    this.startIcon = startIcon;
    this.endIcon = endIcon;
    this.primaryLabel = primaryLabel;
    this.secondaryLabel = secondaryLabel;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTextRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching, though a non-null parent still shapes the root's
    // layout params; attaching then happens once, via addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.image_text_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTextRowBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the view that was not found.
    int id;
    // id is updated before each lookup so that a break leaves it at the missing view. For example,
    // if endIcon is absent, id is R.id.endIcon, the two label lookups are skipped, and the message
    // names endIcon.
    missingId: {
      id = R.id.iconView;
      // A view found with this id that is not an ImageView fails the cast with ClassCastException,
      // not the missing-view exception.
      ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iconView);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.rowTitleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.rowTitleText);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.startIcon;
      ImageView startIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.startIcon);
      if (startIcon == null) {
        break missingId;
      }

      id = R.id.endIcon;
      ImageView endIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.endIcon);
      if (endIcon == null) {
        break missingId;
      }

      id = R.id.primaryLabel;
      TextView primaryLabel = (TextView) ViewBindings.findChildViewById(rootView, R.id.primaryLabel);
      if (primaryLabel == null) {
        break missingId;
      }

      id = R.id.secondaryLabel;
      TextView secondaryLabel = (TextView) ViewBindings.findChildViewById(rootView, R.id.secondaryLabel);
      if (secondaryLabel == null) {
        break missingId;
      }

      // The root is cast after all children are found, so a root of another type throws
      // ClassCastException here.
      return new ImageTextRowBinding((ConstraintLayout) rootView, iconView, titleText, startIcon,
          endIcon, primaryLabel, secondaryLabel);
    }
    // getResourceName gives the failing id's full name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
