/*
 * Binds the fragment_progress layout, a FrameLayout root with a title, a fragment container, a
 * progress bar and a divider. Both inflate overloads create the tree and pass it to bind. bind
 * finds the four children in order and either builds the binding or throws a NullPointerException
 * naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import com.cyronia.mileiq.R;

import androidx.viewbinding.ViewBindings; // was viewbinding.ViewFinder

public final class FragmentProgressBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Bound from R.id.progressTitleText; each of the four ids here carries a progress prefix that
   * the field names drop, for example fragmentProgressBar for progressBar.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final View divider;

  private FragmentProgressBinding(@NonNull FrameLayout rootView, @NonNull TextView titleText,
      @NonNull FragmentContainerView fragmentContainer, @NonNull ProgressBar progressBar,
      @NonNull View divider) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.fragmentContainer = fragmentContainer;
    this.progressBar = progressBar;
    this.divider = divider;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root detached and without layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; the addView below does it instead and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProgressBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the view that was not found.
    int id;
    // id is set before each lookup, so after a break it names the missing child. For example, if
    // progressFragmentContainer is absent, the title was already found, the last two lookups are
    // skipped, and the message names progressFragmentContainer.
    missingId: {
      id = R.id.progressTitleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, R.id.progressTitleText);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.progressFragmentContainer;
      FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, R.id.progressFragmentContainer);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.fragmentProgressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.fragmentProgressBar);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressDivider;
      // Left as a plain View, so any widget type with this id passes.
      View divider = ViewBindings.findChildViewById(rootView, R.id.progressDivider);
      if (divider == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after all four children
      // were found.
      return new FragmentProgressBinding((FrameLayout) rootView, titleText, fragmentContainer,
          progressBar, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
