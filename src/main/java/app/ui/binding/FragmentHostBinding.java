/*
 * Binds a layout whose RelativeLayout root holds a header section and a FragmentContainerView.
 * bind finds the header as a plain view and wraps it in its own AppBarHeaderBinding, then finds
 * the fragment container. If either view is absent, it throws with the missing id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import androidx.viewbinding.ViewBindings;

public final class FragmentHostBinding {
  @NonNull
  private final RelativeLayout root;

  /**
   * A nested binding object rather than a view; its root is the header view that bind found by id.
   */
  @NonNull
  public final AppBarHeaderBinding headerSection;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  private FragmentHostBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarHeaderBinding headerSection,
      @NonNull FragmentContainerView fragmentContainer) {
    this.root = rootView;
    this.headerSection = headerSection;
    this.fragmentContainer = fragmentContainer;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentHostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558432, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHostBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id set for the error below.
    int id;
    missingId: {
      id = 2131362107;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates out of this method before the fragment
      // container is looked up.
      AppBarHeaderBinding headerSection = AppBarHeaderBinding.bind(header);

      id = 2131362113;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout and throws ClassCastException otherwise.
      return new FragmentHostBinding((RelativeLayout) rootView, headerSection, fragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
