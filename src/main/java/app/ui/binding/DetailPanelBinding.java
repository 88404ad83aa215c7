/*
 * Binds a panel layout whose root is a FrameLayout and exposes fifteen required child views:
 * header, caption and footer texts, three numbered images, two labels, a button and two plain
 * divider views. inflate() creates the tree and always goes through bind(), which can also be
 * called on a tree built elsewhere. bind() looks the children up in a fixed order, stops at the
 * first absent one and reports it by resource name. The holder is built only when all fifteen are
 * found, so every public field is non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyronia.mileiq.R; // was butterknife.R

import androidx.viewbinding.ViewBindings; // was viewlookup.ViewFinder

public final class DetailPanelBinding {
  /**
   * Typed FrameLayout because bind() casts the root to it; a layout with another root type throws
   * ClassCastException when the holder is built.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView footerCaption;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final ImageView leadImage;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final View separatorView;

  @NonNull
  public final ImageView thirdImage;

  /**
   * Takes the views in the order bind() finds them. It only stores references and checks nothing
   * itself, so it relies on bind() to pass non-null views.
   */
  private DetailPanelBinding(@NonNull FrameLayout rootView, @NonNull TextView headerText,
      @NonNull TextView captionText, @NonNull ImageView leadImage, @NonNull View separatorView,
      @NonNull TextView firstText, @NonNull TextView secondText, @NonNull Button actionButton,
      @NonNull ImageView firstImage, @NonNull ImageView secondImage, @NonNull ImageView thirdImage,
      @NonNull TextView firstLabel, @NonNull TextView secondLabel, @NonNull View bottomDivider,
      @NonNull TextView footerText, @NonNull TextView footerCaption) {
    this.rootView = rootView;
    this.headerText = headerText;
    this.captionText = captionText;
    this.leadImage = leadImage;
    this.separatorView = separatorView;
    this.firstText = firstText;
    this.secondText = secondText;
    this.actionButton = actionButton;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.bottomDivider = bottomDivider;
    this.footerText = footerText;
    this.footerCaption = footerCaption;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DetailPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the panel root instead of the parent, so the
    // FrameLayout cast in bind() applies to the right view.
    View root = inflater.inflate(2131558555, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailPanelBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block; the return inside it runs only when all
    // fifteen lookups succeed.
    missingId: {
      id = 2131361946;
      TextView headerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = 2131362389;
      TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = 2131362551;
      ImageView leadImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (leadImage == null) {
        break missingId;
      }

      id = 2131362557;
      // separatorView and bottomDivider are kept as plain View, so a view of any type with these
      // IDs passes the lookup; only a null result fails.
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      id = 2131362568;
      TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = 2131362758;
      TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = 2131362761;
      Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131363029;
      // Example: if the first and second images exist but the third does not, id still holds the
      // third image's constant when the block breaks, and the message names that resource rather
      // than the last one found.
      ImageView firstImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = 2131363030;
      ImageView secondImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = 2131363031;
      ImageView thirdImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = 2131363075;
      TextView firstLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = 2131363314;
      TextView secondLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = 2131363330;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = 2131363529;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // footerCaption is found through the R.id.title constant, not a literal. As the last lookup,
      // its absence is reported only after all fourteen earlier views were found.
      id = R.id.title;
      TextView footerCaption = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerCaption == null) {
        break missingId;
      }

      return new DetailPanelBinding((FrameLayout) rootView, headerText, captionText, leadImage,
          separatorView, firstText, secondText, actionButton, firstImage, secondImage, thirdImage,
          firstLabel, secondLabel, bottomDivider, footerText, footerCaption);
    }
    // getResourceName turns the numeric ID into its resource name for the message; it throws
    // Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
