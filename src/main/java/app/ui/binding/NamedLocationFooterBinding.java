/*
 * Binds the named_location_footer layout, whose root is the custom NamedLocationFooterView, to its
 * one TextView. inflate creates the tree and calls bind, which either returns the binding or
 * throws a NullPointerException naming the missing text view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.drivelist.unclassified.namedlocation.NamedLocationFooterView;

import androidx.viewbinding.ViewBindings; // was viewbinding.ViewFinder

public final class NamedLocationFooterBinding {
  @NonNull
  private final NamedLocationFooterView rootView;

  /**
   * Bound from R.id.namedLocationFooterText, not from an id named after the field.
   */
  @NonNull
  public final TextView footerText;

  private NamedLocationFooterBinding(@NonNull NamedLocationFooterView rootView,
      @NonNull TextView footerText) {
    this.rootView = rootView;
    this.footerText = footerText;
  }

  @NonNull
  public NamedLocationFooterView getRoot() {
    return rootView;
  }

  @NonNull
  public static NamedLocationFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false defers attaching to the addView below; a non-null parent still supplies the root's
    // layout params.
    View root = inflater.inflate(R.layout.named_location_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NamedLocationFooterBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the view that was not found.
    int id;
    missingId: {
      id = R.id.namedLocationFooterText;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, R.id.namedLocationFooterText);
      if (footerText == null) {
        break missingId;
      }

      // The root must be a NamedLocationFooterView; any other root type throws ClassCastException
      // here.
      return new NamedLocationFooterBinding((NamedLocationFooterView) rootView, footerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
