/*
 * Binds the title buttons layout, a LinearLayout root with three Buttons and three TextViews. Two
 * inflate overloads lead into bind. The one-argument form delegates with a null parent and no
 * attaching, while the three-argument form inflates R.layout.title_buttons and optionally adds it
 * to a parent. bind looks up the six children by ID and returns a binding only when all are
 * present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.cyronia.mileiq.R;
import androidx.viewbinding.ViewBindings; // was viewutil.ViewFinder

public final class TitleButtonsBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * primaryButton, cancelButton and confirmButton come from primary_button, cancel_button and
   * confirm_button.
   */
  @NonNull
  public final Button primaryButton;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  /**
   * Holds the TextView with ID title.
   */
  @NonNull
  public final TextView titleText;

  private TitleButtonsBinding(@NonNull LinearLayout rootView, @NonNull Button primaryButton,
      @NonNull TextView subtitleText, @NonNull TextView messageText, @NonNull Button cancelButton,
      @NonNull Button confirmButton, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.subtitleText = subtitleText;
    this.messageText = messageText;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.titleText = titleText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitleButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent from which to build the root's layout params.
    // Passing false keeps the null parent from reaching addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitleButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it; attaching is done by the
    // addView below.
    View root = inflater.inflate(R.layout.title_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitleButtonsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
      // Lookups run in field order, and id is set before each one so that a break names the
      // failing view.
      id = R.id.primary_button;
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast only after all six children are found, so a root of the wrong type fails
      // here with ClassCastException.
      return new TitleButtonsBinding((LinearLayout) rootView, primaryButton, subtitleText,
          messageText, cancelButton, confirmButton, titleText);
    }
    // Example: if primary_button, subtitle_text and message_text are found but cancel_button is
    // not, the message names cancel_button, and confirm_button and title are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
