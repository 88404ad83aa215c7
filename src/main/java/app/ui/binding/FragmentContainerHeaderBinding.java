/*
 * Binds the fragment_container_header layout: a LinearLayout holding a FragmentContainerView and a
 * header area wrapped in its own AppBarToolbarBinding. Both inflate overloads create the tree and
 * call bind. bind checks the container first, then the header view, then hands that view to
 * AppBarToolbarBinding.bind for its own checks.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import com.cyronia.mileiq.R;

import androidx.viewbinding.ViewBindings; // was viewbinding.ViewFinder

public final class FragmentContainerHeaderBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final AppBarToolbarBinding header;

  private FragmentContainerHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView fragmentContainer, @NonNull AppBarToolbarBinding header) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.header = header;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContainerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root stays detached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContainerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_container_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContainerHeaderBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the view that was not found.
    int id;
    missingId: {
      id = R.id.fragmentContainer;
      FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, R.id.fragmentContainer);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The view with R.id.toolbar goes to AppBarToolbarBinding.bind, which casts it to
      // AppBarLayout and requires R.id.headerToolbar beneath it, so in this layout the toolbar id
      // must name the app bar that wraps the Toolbar, not the Toolbar itself.
      View header = ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (header == null) {
        break missingId;
      }
      // If headerToolbar is missing, the nested bind throws with a message naming headerToolbar,
      // not toolbar.
      AppBarToolbarBinding binding_header = AppBarToolbarBinding.bind(header);

      return new FragmentContainerHeaderBinding((LinearLayout) rootView, fragmentContainer,
          binding_header);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
