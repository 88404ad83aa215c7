/*
 * Binds a ConstraintLayout row made of an icon, a title and a divider above and below it.
 * inflate() creates the row and passes it to bind(), which resolves the four children in order and
 * throws a NullPointerException naming the first one it cannot find. The dividers are held as
 * plain View, so their type in the layout does not matter.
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

import com.cyronia.mileiq.R; // was butterknife.R

import androidx.viewbinding.ViewBindings; // was viewlookup.ViewFinder

public final class DividedRowBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View topDivider;

  private DividedRowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconImage,
      @NonNull View topDivider, @NonNull View bottomDivider, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
    this.titleText = titleText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DividedRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the row root that bind() casts; the optional parent
    // then only supplies layout parameters unless attachToParent adds the row explicitly.
    View root = inflater.inflate(2131558652, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DividedRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131362344;
      ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131362631;
      // Typed as plain View, so no cast can fail here; a divider fails only when no view with its
      // ID exists beneath the root.
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      id = 2131363330;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new DividedRowBinding((ConstraintLayout) rootView, iconImage, topDivider, bottomDivider,
          titleText);
    }
    // id still holds the constant of the lookup that broke out, so the message reports the
    // earliest missing view in this order, even when later ones are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
