/*
 * Binds an existing toolbar view tree to typed fields for its icon, title, frame and second title.
 * There is no inflate here, so the caller supplies a view whose root is a Toolbar, and bind looks
 * up the four children by ID in order. If any is missing, bind throws a NullPointerException
 * naming the first missing ID.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.cyronia.mileiq.R;

public final class ToolbarHeaderBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final TextView titleV2;

  private ToolbarHeaderBinding(@NonNull Toolbar rootView, @NonNull ImageView icon,
      @NonNull TextView title, @NonNull FrameLayout frame, @NonNull TextView titleV2) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
    this.frame = frame;
    this.titleV2 = titleV2;
  }

  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarHeaderBinding bind(@NonNull View rootView) {
    int id;
    // id holds the ID being searched, so after a break it names the missing view, for example
    // R.id.titleV2.
    missingId: {
      id = R.id.toolbarIcon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.toolbarTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.titleV2;
      TextView titleV2 = ViewBindings.findChildViewById(rootView, id);
      if (titleV2 == null) {
        break missingId;
      }

      // Reached only when all four views exist; a root that is not a Toolbar throws
      // ClassCastException.
      return new ToolbarHeaderBinding((Toolbar) rootView, icon, title, frame, titleV2);
    }
    // Reached only through a break; the stored ID is resolved to its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
