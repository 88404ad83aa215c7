/*
 * Wraps the LinearLayout root of fragment_device_settings_checks_completed and its one button.
 * inflate creates the tree and calls bind. bind finds the button or throws naming its ID, so a
 * holder never has a null field.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.cyronia.mileiq.R;

/**
 * Views of the fragment_device_settings_checks_completed layout: the done button.
 */
public final class FragmentDeviceSettingsChecksCompletedBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button actionButton;

  private FragmentDeviceSettingsChecksCompletedBinding(@NonNull LinearLayout rootView,
      @NonNull Button actionButton) {
    this.rootView = rootView;
    this.actionButton = actionButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceSettingsChecksCompletedBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given; the caller attaches getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceSettingsChecksCompletedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root itself. When attachToParent is true the root is
    // added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_device_settings_checks_completed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceSettingsChecksCompletedBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.status_done_btn;
      // The field actionButton is filled from the view with ID status_done_btn, so the field name
      // and the ID differ.
      Button actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws.
      return new FragmentDeviceSettingsChecksCompletedBinding((LinearLayout) rootView, actionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
