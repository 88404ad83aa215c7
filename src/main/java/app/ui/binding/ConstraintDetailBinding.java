/*
 * Gives typed access to a ConstraintLayout detail screen with a button, a title, four further text
 * views, three icons and a footer text. inflate creates the layout and delegates to bind. bind
 * performs ten id lookups in a fixed sequence and builds the object only when every one succeeds.
 * When a lookup fails, the id variable still holds that lookup's id, and its resource name becomes
 * the message of the NullPointerException. The constructor argument order follows the lookup
 * order, not the field declaration order.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings; // was a3.a_2

public final class ConstraintDetailBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final ImageView thirdIcon;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final TextView fourthText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView titleText;

  private ConstraintDetailBinding(@NonNull ConstraintLayout rootView, @NonNull Button actionButton,
      @NonNull TextView titleText, @NonNull ImageView firstIcon, @NonNull TextView firstText,
      @NonNull TextView secondText, @NonNull ImageView secondIcon, @NonNull TextView thirdText,
      @NonNull TextView fourthText, @NonNull ImageView thirdIcon, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.firstIcon = firstIcon;
    this.firstText = firstText;
    this.secondText = secondText;
    this.secondIcon = secondIcon;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.thirdIcon = thirdIcon;
    this.footerText = footerText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConstraintDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The final false keeps inflate from attaching; the root is added to parent afterwards only
    // when attachToParent is true, and bind runs in both cases.
    View root = inflater.inflate(2131558596, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConstraintDetailBinding bind(@NonNull View rootView) {
    // Each lookup overwrites id before searching. If the fourth lookup, for firstText, returns
    // null, the error reports that id and the six later lookups never run.
    int id;
    missingId: {
      id = 2131362286;
      Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131362646;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131362647;
      ImageView firstIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = 2131362648;
      TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = 2131362683;
      TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = 2131362684;
      ImageView secondIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = 2131362685;
      TextView thirdText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      // Lookup order does not follow the view names: fourthText and thirdIcon are searched after
      // thirdText. The constructor takes several TextView and ImageView parameters, so swapping
      // two of the same type would compile but bind the wrong views.
      id = 2131363071;
      TextView fourthText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      id = 2131363072;
      ImageView thirdIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (thirdIcon == null) {
        break missingId;
      }

      id = 2131363074;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout is unchecked; a different root type throws
      // ClassCastException.
      return new ConstraintDetailBinding((ConstraintLayout) rootView, actionButton, titleText,
          firstIcon, firstText, secondText, secondIcon, thirdText, fourthText, thirdIcon,
          footerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
