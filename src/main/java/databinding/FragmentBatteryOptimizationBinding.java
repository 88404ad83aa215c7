/*
 * Holds the LinearLayout root of fragment_battery_optimization together with its button and
 * loader, found by ID. The inflate overloads create the view tree and hand it to bind. bind checks
 * actionButton, then batteryOptimizationLoader, and builds the holder only when both exist;
 * otherwise it throws naming the first one absent.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.cyronia.mileiq.R;

/**
 * Views of the fragment_battery_optimization layout: the settings button and the loader shown while waiting.
 */
public final class FragmentBatteryOptimizationBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ProgressBar batteryOptimizationLoader;

  private FragmentBatteryOptimizationBinding(@NonNull LinearLayout rootView,
      @NonNull Button actionButton,
      @NonNull ProgressBar batteryOptimizationLoader) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.batteryOptimizationLoader = batteryOptimizationLoader;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBatteryOptimizationBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent here, so the root's XML layout attributes are not applied until it is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBatteryOptimizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here so that inflate returns the layout root rather than the parent.
    // When attaching is asked for, addView follows, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_battery_optimization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBatteryOptimizationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.actionButton;
      Button actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      // This is reached only when actionButton was found. A missing loader leaves its own ID in id
      // before the break.
      id = R.id.batteryOptimizationLoader;
      ProgressBar batteryOptimizationLoader = rootView.findViewById(id);
      if (batteryOptimizationLoader == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new FragmentBatteryOptimizationBinding((LinearLayout) rootView, actionButton, batteryOptimizationLoader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
