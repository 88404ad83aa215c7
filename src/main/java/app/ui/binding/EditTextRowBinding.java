/*
 * Wraps a LinearLayout row holding an EditText and a caption TextView. inflate creates the row and
 * delegates to bind. bind finds the input first and the caption second, and throws a
 * NullPointerException named after whichever is missing first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings; // was a3.a_2

public final class EditTextRowBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final EditText inputField;

  private EditTextRowBinding(@NonNull LinearLayout rootView, @NonNull EditText inputField,
      @NonNull TextView captionText) {
    this.rootView = rootView;
    this.inputField = inputField;
    this.captionText = captionText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditTextRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred, so a caller passing attachToParent false can still supply parent for
    // layout parameters.
    View root = inflater.inflate(2131558642, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditTextRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131363032;
      EditText inputField = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = 2131363733;
      TextView captionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      // Reached only once both lookups succeeded; the root cast to LinearLayout is unchecked.
      return new EditTextRowBinding((LinearLayout) rootView, inputField, captionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
