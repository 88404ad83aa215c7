/*
 * Gives typed access to the three children of the activity_permissions layout, so callers skip
 * findViewById. Both inflate overloads end in bind, which builds the holder from an already
 * inflated root or throws naming the missing child. The constructor is private, so every holder
 * has all three views.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import com.cyronia.mileiq.R;

/**
 * Views of the activity_permissions layout: progress text and bar over the permission fragment container.
 */
public final class ActivityPermissionsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView permissionProgressText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FragmentContainerView permissionsFragmentContainer;

  private ActivityPermissionsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView permissionProgressText,
      @NonNull ProgressBar progressBar,
      @NonNull FragmentContainerView permissionsFragmentContainer) {
    this.rootView = rootView;
    this.permissionProgressText = permissionProgressText;
    this.progressBar = progressBar;
    this.permissionsFragmentContainer = permissionsFragmentContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view bind received, typed as LinearLayout.
    return rootView;
  }

  @NonNull
  public static ActivityPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes from XML are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false means the parent only supplies layout params. The root
    // is then added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPermissionsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.permissionProgressText;
      TextView permissionProgressText = rootView.findViewById(id);
      if (permissionProgressText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.permissionsFragmentContainer;
      FragmentContainerView permissionsFragmentContainer = rootView.findViewById(id);
      if (permissionsFragmentContainer == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityPermissionsBinding((LinearLayout) rootView, permissionProgressText, progressBar, permissionsFragmentContainer);
    }
    // The resource name comes back in package:type/entry form, so for progressBar the message ends
    // in :id/progressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
