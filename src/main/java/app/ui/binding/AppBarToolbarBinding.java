/*
 * Binds an AppBarLayout root to its one Toolbar child, found by R.id.headerToolbar; with no
 * inflate method the tree must already exist, as when FragmentContainerHeaderBinding.bind passes
 * in its toolbar view.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.cyronia.mileiq.R;

import androidx.viewbinding.ViewBindings; // was viewbinding.ViewFinder

public final class AppBarToolbarBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  private AppBarToolbarBinding(@NonNull AppBarLayout rootView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static AppBarToolbarBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the view that was not found.
    int id;
    missingId: {
      id = R.id.headerToolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, R.id.headerToolbar);
      if (toolbar == null) {
        break missingId;
      }

      // A root that is not an AppBarLayout fails here with ClassCastException, not with the
      // missing-view exception below.
      return new AppBarToolbarBinding((AppBarLayout) rootView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
