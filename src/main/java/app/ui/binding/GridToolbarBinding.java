/*
 * Binds the grid_toolbar layout, a ConstraintLayout root with an app bar, a GridView and a
 * Toolbar. inflate creates the tree and calls bind. bind looks up the three children in order and
 * either builds the binding or throws a NullPointerException naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.cyronia.mileiq.R;

import androidx.viewbinding.ViewBindings; // was viewbinding.ViewFinder

public final class GridToolbarBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final GridView gridView;

  @NonNull
  public final Toolbar toolbar;

  private GridToolbarBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull GridView gridView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.gridView = gridView;
    this.toolbar = toolbar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout params without attaching; the addView below
    // attaches and needs a non-null parent.
    View root = inflater.inflate(R.layout.grid_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridToolbarBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the view that was not found.
    int id;
    missingId: {
      // The id is app_bar in snake case while the field is appBar, and grid below backs gridView,
      // so the field names do not give the ids.
      id = R.id.app_bar;
      AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, R.id.app_bar);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.grid;
      GridView gridView = (GridView) ViewBindings.findChildViewById(rootView, R.id.grid);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Here R.id.toolbar must be a Toolbar, whereas FragmentContainerHeaderBinding binds the same
      // id as an AppBarLayout; each layout's cast decides the type, so the two layouts can't swap
      // views under this id.
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast runs last, so a root that is not a ConstraintLayout throws
      // ClassCastException only after all three children are found.
      return new GridToolbarBinding((ConstraintLayout) rootView, appBar, gridView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
