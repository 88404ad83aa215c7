/*
 * Binds the checkable_row layout: a title, a checkable icon, a subtitle and an image. bind looks
 * up the four children by ID in a fixed order and builds the binding only when all are present,
 * throwing a NullPointerException with the first missing ID's name otherwise. inflate creates the
 * layout, attaches it on request, and delegates to bind.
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
import androidx.viewbinding.ViewBindings;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.CheckableImageButton;

public final class CheckableRowBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final CheckableImageButton checkableIcon;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView icon;

  private CheckableRowBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
      @NonNull CheckableImageButton checkableIcon, @NonNull TextView subtitleText,
      @NonNull ImageView icon) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.checkableIcon = checkableIcon;
    this.subtitleText = subtitleText;
    this.icon = icon;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckableRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here so the parent only supplies layout parameters; when attachToParent is
    // true the root is added below, and a null parent then fails.
    View root = inflater.inflate(R.layout.checkable_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckableRowBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first records its ID, so a break leaves id naming the view that was not found.
    missingId: {
      id = R.id.checkableTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.checkableIcon;
      // This lookup needs the view to be a CheckableImageButton subclass.
      CheckableImageButton checkableIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkableIcon == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // All four views exist at this point; the cast requires the root to be a ConstraintLayout.
      return new CheckableRowBinding((ConstraintLayout) rootView, titleText, checkableIcon,
          subtitleText, icon);
    }
    // Only the first missing ID in lookup order is reported, resolved to its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
