/*
 * Binds the drawer_fragment layout, whose root is itself the DrawerLayout, to its fragment
 * container and to a nested binding for the included header. Both inflate overloads create the
 * tree and pass it to bind. bind checks the two children, wraps the header view in a
 * DrawerHeaderBinding, and throws a NullPointerException naming the first child it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;

import com.cyronia.mileiq.R;

import androidx.viewbinding.ViewBindings; // was viewbinding.ViewFinder

public final class DrawerFragmentBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Holds the same object as rootView; it is public under this name, while rootView is read only
   * through getRoot.
   */
  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final DrawerHeaderBinding header;

  private DrawerFragmentBinding(@NonNull DrawerLayout rootView, @NonNull DrawerLayout drawer,
      @NonNull FragmentContainerView fragmentContainer, @NonNull DrawerHeaderBinding header) {
    this.rootView = rootView;
    this.drawer = drawer;
    this.fragmentContainer = fragmentContainer;
    this.header = header;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is left detached and gets no layout params from any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.drawer_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerFragmentBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the view that was not found.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of the wrong type throws ClassCastException
      // rather than the missing-view exception.
      DrawerLayout drawer = (DrawerLayout) rootView;

      id = R.id.drawerFragmentContainer;
      FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, R.id.drawerFragmentContainer);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, R.id.header);
      if (header == null) {
        break missingId;
      }
      // Only the presence of the header view is checked here; any exception from
      // DrawerHeaderBinding.bind passes straight out of this method.
      DrawerHeaderBinding binding_header = DrawerHeaderBinding.bind(header);

      return new DrawerFragmentBinding((DrawerLayout) rootView, drawer, fragmentContainer,
          binding_header);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
