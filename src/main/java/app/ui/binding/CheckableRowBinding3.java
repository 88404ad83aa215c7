/*
 * Holds typed references to one row layout's title, subtitle, check box, avatar image and badge
 * text. inflate() creates the tree under an optional parent and passes its root to bind(). bind()
 * resolves the five children by ID one after another and builds the object only after that, so a
 * partly bound instance never exists. The check box field is typed ImageView, so the view with
 * that ID must be an ImageView or a subclass of it.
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

import com.cyronia.mileiq.R; // was com.facebook.R

import androidx.viewbinding.ViewBindings; // was viewlookup.ViewFinder

public final class CheckableRowBinding3 {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView badgeText;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final ImageView checkBox;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  private CheckableRowBinding3(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull ImageView checkBox, @NonNull ImageView avatarImage,
      @NonNull TextView badgeText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.checkBox = checkBox;
    this.avatarImage = avatarImage;
    this.badgeText = badgeText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckableRowBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558650, parent, false);
    // Inflation never attaches, so the row returned is the root bind() expects; attachToParent set
    // to true with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckableRowBinding3 bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Example: if the title and subtitle are found but the check box is missing, id holds
      // R.id.checkbox when the block is left, and the exception message names that resource.
      id = 2131362046;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131362047;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.checkbox;
      ImageView checkBox = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = 2131362114;
      ImageView avatarImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = 2131362887;
      TextView badgeText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      return new CheckableRowBinding3((ConstraintLayout) rootView, titleText, subtitleText, checkBox,
          avatarImage, badgeText);
    }
    // The message uses getResourceName, so it shows the resource name rather than the raw integer;
    // an ID that these resources do not know raises Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
