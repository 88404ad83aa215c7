/*
 * Binds a LinearLayout row with a leading and a trailing ImageView and a caption TextView. inflate
 * creates the row and delegates to bind. bind looks up the two icons and the caption in order and
 * throws a NullPointerException naming the first one absent. The root is stored twice, once
 * privately for getRoot and once in the public iconContainer field, so both refer to the same view
 * object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings; // was a3.a_2

public final class ImageRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final LinearLayout iconContainer;

  @NonNull
  public final ImageView leadingIcon;

  @NonNull
  public final ImageView trailingIcon;

  private ImageRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView leadingIcon,
      @NonNull ImageView trailingIcon, @NonNull LinearLayout iconContainer,
      @NonNull TextView captionText) {
    this.rootView = rootView;
    this.leadingIcon = leadingIcon;
    this.trailingIcon = trailingIcon;
    this.iconContainer = iconContainer;
    this.captionText = captionText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false defers attachment to the check below; with attachToParent true, parent must be
    // non-null.
    View root = inflater.inflate(2131558640, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131362665;
      ImageView leadingIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (leadingIcon == null) {
        break missingId;
      }

      id = 2131363170;
      ImageView trailingIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (trailingIcon == null) {
        break missingId;
      }

      // The root itself doubles as the icon container
      LinearLayout iconContainer = (LinearLayout) rootView;

      // The root assignment above needs no lookup, so the only remaining failure point is the
      // caption, which reports its own id if missing.
      id = 2131363536;
      TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      // The same rootView is passed as both the first and fourth argument, so changes made through
      // iconContainer affect the view returned by getRoot.
      return new ImageRowBinding((LinearLayout) rootView, leadingIcon, trailingIcon, iconContainer,
          captionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
