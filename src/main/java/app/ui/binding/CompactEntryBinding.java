/*
 * Wraps a LinearLayoutCompat root holding a continue button, an EditText and two text views,
 * giving callers direct typed fields for them. The constructor is private, so instances come only
 * from inflate or bind. inflate creates the tree and delegates to bind, which checks the four
 * children in order and throws if any is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.viewbinding.ViewBindings; // was a3.a_2

public final class CompactEntryBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  private CompactEntryBinding(@NonNull LinearLayoutCompat rootView, @NonNull Button btnContinue,
      @NonNull EditText inputField, @NonNull TextView primaryText,
      @NonNull TextView secondaryText) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.inputField = inputField;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static CompactEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true and a null parent, the code reaches addView on null and throws
    // NullPointerException, so a parent is required in that case.
    View root = inflater.inflate(2131558589, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CompactEntryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131362039;
      Button btnContinue = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = 2131362527;
      // The cast assumes the view under this id is an EditText; another widget type fails with
      // ClassCastException rather than the missing-view message.
      EditText inputField = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = 2131363565;
      TextView primaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = 2131363568;
      TextView secondaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null views, which is what lets every field
      // carry @NonNull.
      return new CompactEntryBinding((LinearLayoutCompat) rootView, btnContinue, inputField,
          primaryText, secondaryText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
