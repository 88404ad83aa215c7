/*
 * Binds the text button row layout, a LinearLayout root with three TextViews and one Button.
 * inflate creates the tree from R.layout.text_button_row and calls bind. bind finds the children
 * by ID in a fixed order and returns a binding only when all four exist; otherwise it throws a
 * NullPointerException naming the first absent ID.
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

public final class TextButtonRowBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds rowContent. actionButton holds rowButton, and startText and endText hold rowDate and
   * rowExpiry.
   */
  @NonNull
  public final TextView labelText;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView startText;

  @NonNull
  public final TextView endText;

  private TextButtonRowBinding(@NonNull LinearLayout rootView, @NonNull TextView labelText,
      @NonNull Button actionButton, @NonNull TextView startText, @NonNull TextView endText) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.actionButton = actionButton;
    this.startText = startText;
    this.endText = endText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextButtonRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it; attaching is done by the
    // addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.text_button_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextButtonRowBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
      // id is reassigned before each lookup, so a break leaves it naming the absent view.
      id = R.id.rowContent;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.rowButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.rowDate;
      TextView startText = ViewBindings.findChildViewById(rootView, id);
      if (startText == null) {
        break missingId;
      }

      id = R.id.rowExpiry;
      TextView endText = ViewBindings.findChildViewById(rootView, id);
      if (endText == null) {
        break missingId;
      }

      // The root cast comes last, so a root of the wrong type with all four children present fails
      // with ClassCastException.
      return new TextButtonRowBinding((LinearLayout) rootView, labelText, actionButton, startText,
          endText);
    }
    // Example: if rowContent and rowButton are found but rowDate is not, the message names
    // rowDate, and rowExpiry is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
