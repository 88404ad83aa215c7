/*
 * Wraps an inflated card layout whose root is a ConstraintLayout and exposes its icon, brand
 * button and three text views as final fields. inflate() builds the tree and defers to bind(),
 * which finds each child by ID in order and throws a NullPointerException naming the first ID that
 * has no view. The root doubles as contentLayout, so getRoot() and contentLayout refer to the same
 * object.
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

import com.cyronia.mileiq.components.BrandButton;

import androidx.viewbinding.ViewBindings; // was viewlookup.ViewFinder

public final class BrandCardBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BrandButton brandButton;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  private BrandCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageView iconImage,
      @NonNull BrandButton brandButton, @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull TextView detailText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.iconImage = iconImage;
    this.brandButton = brandButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.detailText = detailText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BrandCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the card root rather than the parent, which bind() needs
    // because it casts that root to ConstraintLayout; when attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(2131558601, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BrandCardBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this block skips the return and falls through to the exception below,
    // carrying whatever ID was last assigned to id.
    missingId: {
      // contentLayout is the root itself cast, not a child that is looked up. A root of any other
      // type throws ClassCastException here, before any ID lookup, so the missing-view message is
      // never reached in that case.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = 2131363025;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131363336;
      BrandButton brandButton = (BrandButton) ViewBindings.findChildViewById(rootView, id);
      if (brandButton == null) {
        break missingId;
      }

      id = 2131363518;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131363519;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131363680;
      TextView detailText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      return new BrandCardBinding((ConstraintLayout) rootView, contentLayout, iconImage,
          brandButton, titleText, subtitleText, detailText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
