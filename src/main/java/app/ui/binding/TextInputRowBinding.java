/*
 * Binds a LinearLayoutCompat row holding a button, a Material TextInputEditText and three text
 * views. inflate creates the row from its layout and passes the root to bind. bind resolves the
 * five children in order and returns an instance only when all are present. The first missing
 * child stops the search, and its resource name becomes the NullPointerException message.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.textfield.TextInputEditText;

import androidx.viewbinding.ViewBindings; // was a3.a_2

public final class TextInputRowBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextInputEditText inputField;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView hintText;

  private TextInputRowBinding(@NonNull LinearLayoutCompat rootView, @NonNull Button actionButton,
      @NonNull TextInputEditText inputField, @NonNull TextView labelText,
      @NonNull TextView valueText, @NonNull TextView hintText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.inputField = inputField;
    this.labelText = labelText;
    this.valueText = valueText;
    this.hintText = hintText;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static TextInputRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching; attachment follows only when
    // attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(2131558590, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextInputRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131362041;
      Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131362528;
      // The cast is to TextInputEditText, so a plain EditText under this id would throw
      // ClassCastException.
      TextInputEditText inputField = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = 2131363564;
      TextView labelText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // This numeric id is the same one CompactEntryBinding uses for primaryText. Each binding
      // searches only its own root, so the two do not collide.
      id = 2131363565;
      TextView valueText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = 2131363566;
      TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      // Constructor arguments follow lookup order. With three TextView parameters in a row,
      // swapping them would compile but bind the wrong views.
      return new TextInputRowBinding((LinearLayoutCompat) rootView, actionButton, inputField,
          labelText, valueText, hintText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
