/*
 * Binds an inflated row whose root must be a CheckableRelativeLayout, collecting its icon, title
 * and subtitle by ID. Callers inflate the row themselves and pass the root to bind, the only
 * factory. bind either returns a binding that holds every view or throws a NullPointerException
 * naming the first absent ID.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.CheckableRelativeLayout;
import androidx.viewbinding.ViewBindings; // was viewutil.ViewFinder

public final class CheckableRowBinding2 {
  @NonNull
  private final CheckableRelativeLayout rootView;

  /**
   * Refers to the same object as rootView, because bind passes the cast root for both constructor
   * parameters.
   */
  @NonNull
  public final CheckableRelativeLayout checkableLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  private CheckableRowBinding2(@NonNull CheckableRelativeLayout rootView,
      @NonNull CheckableRelativeLayout checkableLayout, @NonNull ImageView iconImage,
      @NonNull TextView titleText, @NonNull TextView subtitleText) {
    this.rootView = rootView;
    this.checkableLayout = checkableLayout;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @NonNull
  public CheckableRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckableRowBinding2 bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type fails with ClassCastException
      // instead of the missing-view error.
      CheckableRelativeLayout checkableLayout = (CheckableRelativeLayout) rootView;

      id = R.id.checkable_icon;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.checkable_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.checkable_subtitle;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      return new CheckableRowBinding2((CheckableRelativeLayout) rootView, checkableLayout, iconImage,
          titleText, subtitleText);
    }
    // Example: if checkable_icon and checkable_title are found but checkable_subtitle is not, id
    // is R.id.checkable_subtitle here and the message ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
