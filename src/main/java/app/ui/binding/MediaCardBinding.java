/*
 * Holds typed references for a card layout rooted in a ConstraintLayout: two edge icons, a main
 * image and three text views. inflate() builds the tree and returns bind(root). bind() checks the
 * six children in a fixed order and either returns a fully populated holder or throws a
 * NullPointerException naming the first missing ID. Fields are final and set only in the private
 * constructor, so a holder never changes which views it points at.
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

import androidx.viewbinding.ViewBindings; // was viewlookup.ViewFinder

public final class MediaCardBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView endIcon;

  @NonNull
  public final ImageView mainImage;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  @NonNull
  public final ImageView startIcon;

  @NonNull
  public final TextView titleText;

  private MediaCardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView startIcon,
      @NonNull TextView titleText, @NonNull ImageView mainImage, @NonNull TextView primaryText,
      @NonNull TextView secondaryText, @NonNull ImageView endIcon) {
    this.rootView = rootView;
    this.startIcon = startIcon;
    this.titleText = titleText;
    this.mainImage = mainImage;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.endIcon = endIcon;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so inflate returns the card itself; attaching happens below only when
    // requested, and that needs a non-null parent.
    View root = inflater.inflate(2131558651, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaCardBinding bind(@NonNull View rootView) {
    int id;
    // A break from any lookup leaves this block with id still set to that lookup's constant, which
    // the exception below turns into a resource name.
    missingId: {
      id = 2131361979;
      ImageView startIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (startIcon == null) {
        break missingId;
      }

      id = 2131362433;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131362444;
      ImageView mainImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (mainImage == null) {
        break missingId;
      }

      // Example: if primaryText is absent, the lookups for secondaryText and endIcon never run, so
      // a layout missing several views reports only the earliest one in this order.
      id = 2131362760;
      TextView primaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = 2131362762;
      TextView secondaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      id = 2131363399;
      ImageView endIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (endIcon == null) {
        break missingId;
      }

      return new MediaCardBinding((ConstraintLayout) rootView, startIcon, titleText, mainImage,
          primaryText, secondaryText, endIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
