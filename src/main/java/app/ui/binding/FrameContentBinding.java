/*
 * Binds a FrameLayout root that contains two sections, each exposed through its own binding class
 * rather than as a raw view. bind finds the first section's root by id and immediately binds it
 * with ProgressButtonsBinding. It then finds the second section by R.id.content and binds it with
 * ToolbarRecyclerBinding. Any exception thrown by either nested bind propagates out of this method
 * unchanged.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings; // was a3.a_2

import com.cyronia.mileiq.R; // was zendesk.chat.R

public final class FrameContentBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ToolbarRecyclerBinding contentSection;

  @NonNull
  public final ProgressButtonsBinding innerSection;

  private FrameContentBinding(@NonNull FrameLayout rootView,
      @NonNull ProgressButtonsBinding innerSection,
      @NonNull ToolbarRecyclerBinding contentSection) {
    this.rootView = rootView;
    this.innerSection = innerSection;
    this.contentSection = contentSection;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558592, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameContentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131362020;
      View innerSection = ViewBindings.findChildViewById(rootView, id);
      if (innerSection == null) {
        break missingId;
      }
      // Runs before the second lookup, so if this nested bind throws, the content section is never
      // searched.
      ProgressButtonsBinding binding_innerSection = ProgressButtonsBinding.bind(innerSection);

      // This id comes from the R class constant instead of a literal, but a missing view is
      // reported through the same error path.
      id = R.id.content;
      View contentSection = ViewBindings.findChildViewById(rootView, id);
      if (contentSection == null) {
        break missingId;
      }
      ToolbarRecyclerBinding binding_contentSection = ToolbarRecyclerBinding.bind(contentSection);

      return new FrameContentBinding((FrameLayout) rootView, binding_innerSection,
          binding_contentSection);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
