/*
 * Binds a FrameLayout screen made of two included layouts and wraps each in its own binding
 * instead of exposing raw views. bind() finds each included root by ID and passes it to
 * ButtonBarBinding.bind or ToolbarListBinding.bind, so a missing child inside an include is
 * reported by that nested bind rather than here.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyronia.mileiq.R; // was zendesk.chat.R

import androidx.viewbinding.ViewBindings; // was viewlookup.ViewFinder

public final class HeaderListBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ButtonBarBinding headerBinding;

  @NonNull
  public final ToolbarListBinding listBinding;

  private HeaderListBinding(@NonNull FrameLayout rootView, @NonNull ButtonBarBinding headerBinding,
      @NonNull ToolbarListBinding listBinding) {
    this.rootView = rootView;
    this.headerBinding = headerBinding;
    this.listBinding = listBinding;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558607, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131362020;
      View headerBinding = ViewBindings.findChildViewById(rootView, id);
      if (headerBinding == null) {
        break missingId;
      }
      // Bound right after its lookup, so this nested bind's checks run before the list include is
      // even searched for.
      ButtonBarBinding binding_headerBinding = ButtonBarBinding.bind(headerBinding);

      // The included list must carry this ID.
      id = R.id.content;
      View listBinding = ViewBindings.findChildViewById(rootView, id);
      if (listBinding == null) {
        break missingId;
      }
      // ToolbarListBinding.bind casts this view to LinearLayout, so the included root must be one
      // and must hold all four children that bind needs; a gap there throws with that nested ID.
      ToolbarListBinding binding_listBinding = ToolbarListBinding.bind(listBinding);

      return new HeaderListBinding((FrameLayout) rootView, binding_headerBinding, binding_listBinding
      );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
