/*
 * Binds a form layout whose root is itself a ScrollView, holding a submit button, an email text
 * input, a checkbox and five text views. inflate builds the tree and hands its root to bind. bind
 * looks up the children by id, reuses the root as the scrollView field, and throws with the first
 * missing id's name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.android.material.textfield.TextInputEditText;

import androidx.viewbinding.ViewBindings; // was views.ViewFinder

public final class ScrollFormBinding {
  @NonNull
  private final ScrollView root;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextInputEditText emailInput;

  @NonNull
  public final AppCompatCheckBox rememberCheckBox;

  /**
   * The same object as root; it is taken from rootView in bind, not looked up as a child.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final TextView priceText;

  /**
   * Only stores its arguments. The five TextView parameters share a type, so bind must pass them
   * in this order.
   */
  private ScrollFormBinding(@NonNull ScrollView rootView, @NonNull Button submitButton,
      @NonNull TextInputEditText emailInput, @NonNull AppCompatCheckBox rememberCheckBox,
      @NonNull ScrollView scrollView, @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull TextView messageText, @NonNull TextView footerText, @NonNull TextView priceText) {
    this.root = rootView;
    this.submitButton = submitButton;
    this.emailInput = emailInput;
    this.rememberCheckBox = rememberCheckBox;
    this.scrollView = scrollView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.messageText = messageText;
    this.footerText = footerText;
    this.priceText = priceText;
  }

  @NonNull
  public ScrollView getRoot() {
    return root;
  }

  @NonNull
  public static ScrollFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the layout root is returned, then attaches it to parent only when
    // attachToParent is true.
    View root = inflater.inflate(2131558612, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollFormBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set for the error below.
    int id;
    missingId: {
      id = 2131362040;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = 2131362528;
      TextInputEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = 2131362534;
      AppCompatCheckBox rememberCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (rememberCheckBox == null) {
        break missingId;
      }

      // Taken by casting the root, because findChildViewById only searches children. A root of
      // another type throws ClassCastException here, after the first three lookups succeed, and no
      // id is reported.
      ScrollView scrollView = (ScrollView) rootView;

      id = 2131363562;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131363563;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131363565;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = 2131363567;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = 2131363569;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      // rootView is cast again here, so root and scrollView end up as the same object.
      return new ScrollFormBinding((ScrollView) rootView, submitButton, emailInput,
          rememberCheckBox, scrollView, titleText, subtitleText, messageText, footerText,
          priceText);
    }
    // Builds the message from the resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
