/*
 * Binds the image text item layout, a ConstraintLayout root holding four ImageViews and four
 * TextViews. inflate creates the tree from R.layout.image_text_item and passes it to bind. bind
 * looks up the eight children by ID in a fixed order and builds the binding only when all are
 * present. The first absent child ends the search and is named in a NullPointerException.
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
import com.cyronia.mileiq.R;
import androidx.viewbinding.ViewBindings;

public final class ImageTextItemBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * firstImage, secondImage and thirdImage come from the IDs image_view, image_view_2 and
   * image_view_3.
   */
  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final ImageView thirdImage;

  /**
   * Holds the ImageView with ID neighbourhood_icon.
   */
  @NonNull
  public final ImageView fourthImage;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  /**
   * Holds neighbourhood_name, while firstText, secondText and thirdText come from text_view,
   * text_view_2 and text_view_3.
   */
  @NonNull
  public final TextView fourthText;

  /**
   * Parameters follow the order in which bind looks the views up, which interleaves images and
   * texts. Swapping two arguments of the same type would still compile, so this order must stay
   * matched to the assignments.
   */
  private ImageTextItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView firstImage,
      @NonNull ImageView secondImage, @NonNull TextView firstText, @NonNull ImageView thirdImage,
      @NonNull ImageView fourthImage, @NonNull TextView secondText, @NonNull TextView thirdText,
      @NonNull TextView fourthText) {
    this.rootView = rootView;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.firstText = firstText;
    this.thirdImage = thirdImage;
    this.fourthImage = fourthImage;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it; attaching is done by the
    // addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.image_text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageTextItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
      // Each id assignment precedes its lookup, so a break leaves id set to the view that failed.
      id = R.id.image_view;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.image_view_2;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.image_view_3;
      ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = R.id.neighbourhood_icon;
      ImageView fourthImage = ViewBindings.findChildViewById(rootView, id);
      if (fourthImage == null) {
        break missingId;
      }

      id = R.id.text_view_2;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.text_view_3;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = R.id.neighbourhood_name;
      TextView fourthText = ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      // The root is cast only here, so a root of another type fails with ClassCastException after
      // all eight children are found.
      return new ImageTextItemBinding((ConstraintLayout) rootView, firstImage, secondImage,
          firstText, thirdImage, fourthImage, secondText, thirdText, fourthText);
    }
    // Example: if image_view and image_view_2 are found but text_view is not, the message names
    // text_view, and neighbourhood_icon is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
