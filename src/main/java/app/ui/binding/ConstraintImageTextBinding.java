/*
 * Binds a ConstraintLayout row that places a title and subtitle between a leading and a trailing
 * image. inflate produces the view tree and delegates to bind. bind resolves the four children in
 * the order leading image, title, subtitle, trailing image. The first absent one ends the search
 * and is reported by resource name in a NullPointerException.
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

import androidx.viewbinding.ViewBindings; // was a3.a_2

public final class ConstraintImageTextBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView leadingImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView trailingImage;

  private ConstraintImageTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView leadingImage, @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull ImageView trailingImage) {
    this.rootView = rootView;
    this.leadingImage = leadingImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.trailingImage = trailingImage;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintImageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it supplies layout parameters during inflation, even though
    // attachment is deferred to the check below.
    View root = inflater.inflate(2131558641, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConstraintImageTextBinding bind(@NonNull View rootView) {
    int id;
    // All four breaks lead to the same error statements after the block, which is why id is
    // declared outside it.
    missingId: {
      id = 2131363259;
      ImageView leadingImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (leadingImage == null) {
        break missingId;
      }

      id = 2131363595;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131363596;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131363597;
      ImageView trailingImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (trailingImage == null) {
        break missingId;
      }

      // Only the root is cast here; the children were already cast as they were found.
      return new ConstraintImageTextBinding((ConstraintLayout) rootView, leadingImage, titleText,
          subtitleText, trailingImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
