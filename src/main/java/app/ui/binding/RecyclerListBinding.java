/*
 * Binds a list layout with a LinearLayout root: a RecyclerView, two images, two texts, a divider
 * and a nested CheckableRowBinding2 section. There is no inflate method here, so the caller
 * inflates the layout and passes its root to bind. bind looks up each view by id in a fixed order
 * and throws naming the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings; // was views.ViewFinder

public final class RecyclerListBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final TextView titleText;

  /**
   * Declared as plain View, so a view of any class under this id is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView subtitleText;

  /**
   * A nested binding built from the view found under its id, not a view itself.
   */
  @NonNull
  public final CheckableRowBinding2 headerSection;

  /**
   * Stores its arguments in order. Two ImageView and two TextView parameters share types, so bind
   * must pass them in this exact sequence.
   */
  private RecyclerListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull ImageView firstImage,
      @NonNull ImageView secondImage, @NonNull TextView titleText, @NonNull View divider,
      @NonNull TextView subtitleText, @NonNull CheckableRowBinding2 headerSection) {
    this.root = rootView;
    this.recyclerView = recyclerView;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.titleText = titleText;
    this.divider = divider;
    this.subtitleText = subtitleText;
    this.headerSection = headerSection;
  }

  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static RecyclerListBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set for the error below.
    int id;
    missingId: {
      id = 2131362719;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = 2131362720;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = 2131362721;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = 2131362724;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131362854;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131363045;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131363408;
      // Found as a plain View because it is handed to the nested binding rather than stored
      // directly.
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates before the binding is built.
      CheckableRowBinding2 headerSection = CheckableRowBinding2.bind(headerView);

      // Reached only when all seven lookups succeeded; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new RecyclerListBinding((LinearLayout) rootView,
          recyclerView, firstImage, secondImage, titleText, divider, subtitleText, headerSection);
    }
    // Reports the id from the lookup that failed, by resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
