/*
 * Holds the FrameLayout root of fragment_swipe_tutorial and its close button, found by ID. inflate
 * builds the tree and calls bind. bind returns a holder when the button exists and otherwise
 * throws naming its ID.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.cyronia.mileiq.R;

/**
 * Views of the fragment_swipe_tutorial layout: the button that closes the tutorial.
 */
public final class FragmentSwipeTutorialBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton closeImageButton;

  private FragmentSwipeTutorialBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton closeImageButton) {
    this.rootView = rootView;
    this.closeImageButton = closeImageButton;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSwipeTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSwipeTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so the root comes back rather than the parent.
    // addView then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_swipe_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSwipeTutorialBinding bind(@NonNull View rootView) {
    int id;
    // In this labeled block, break skips the return and falls through to the throw, with id
    // holding the ID that failed.
    missingId: {
      id = R.id.closeImageButton;
      ImageButton closeImageButton = rootView.findViewById(id);
      if (closeImageButton == null) {
        break missingId;
      }

      // A root that is not a FrameLayout makes this cast throw.
      return new FragmentSwipeTutorialBinding((FrameLayout) rootView, closeImageButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
