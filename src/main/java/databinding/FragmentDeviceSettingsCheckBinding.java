/*
 * Binds the five views of fragment_device_settings_check under a FrameLayout root. inflate builds
 * the tree and passes it to bind. bind looks the views up in a fixed order and either returns a
 * holder with all five or throws naming the first absent ID. Two field names differ from their
 * IDs: subtitleText holds check_name_label and valueText holds check_num_label.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.cyronia.mileiq.R;

/**
 * Views of the fragment_device_settings_check layout: status image, description, check name, progress
 * count and action button.
 */
public final class FragmentDeviceSettingsCheckBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView checkVerificationStatus;

  @NonNull
  public final TextView checkDescriptionLabel;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final Button checkActionBtn;

  private FragmentDeviceSettingsCheckBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView checkVerificationStatus,
      @NonNull TextView checkDescriptionLabel,
      @NonNull TextView subtitleText,
      @NonNull TextView valueText,
      @NonNull Button checkActionBtn) {
    this.rootView = rootView;
    this.checkVerificationStatus = checkVerificationStatus;
    this.checkDescriptionLabel = checkDescriptionLabel;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
    this.checkActionBtn = checkActionBtn;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDeviceSettingsCheckBinding inflate(@NonNull LayoutInflater inflater) {
    // This is the parentless overload; the root is returned detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceSettingsCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Adding the root afterwards by hand needs parent to
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_device_settings_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceSettingsCheckBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
      // Lookup order decides the message: if the status image and the button are both absent, only
      // check_verification_status is named.
      id = R.id.check_verification_status;
      ImageView checkVerificationStatus = rootView.findViewById(id);
      if (checkVerificationStatus == null) {
        break missingId;
      }

      id = R.id.check_description_label;
      TextView checkDescriptionLabel = rootView.findViewById(id);
      if (checkDescriptionLabel == null) {
        break missingId;
      }

      id = R.id.check_name_label;
      // The field subtitleText is filled from check_name_label, so code using this field gets the
      // check-name text view.
      TextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.check_num_label;
      // Likewise, valueText comes from check_num_label.
      TextView valueText = rootView.findViewById(id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.check_action_btn;
      Button checkActionBtn = rootView.findViewById(id);
      if (checkActionBtn == null) {
        break missingId;
      }

      // This is reached only when all five views were found. The root must be a FrameLayout, or
      // the cast throws.
      return new FragmentDeviceSettingsCheckBinding((FrameLayout) rootView, checkVerificationStatus, checkDescriptionLabel, subtitleText, valueText, checkActionBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
