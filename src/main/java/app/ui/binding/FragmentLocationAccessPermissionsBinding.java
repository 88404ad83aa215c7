/*
 * Inflates or binds the location-permission screen's layout and exposes its eight required views
 * as final fields; the private constructor is reached only through bind, so an instance always has
 * every view present, and both inflate overloads end in bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.cyronia.mileiq.R;

/**
 * Views of the fragment_location_access_permissions layout: the title, the request container with its
 * learn-more line, the settings container with its three steps, and the action button.
 */
public final class FragmentLocationAccessPermissionsBinding {
  /**
   * Private and exposed through getRoot, typed as the LinearLayout the layout's root must be.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textOne;

  @NonNull
  public final LinearLayout permissionsInstructionContainer;

  @NonNull
  public final TextView textThree;

  @NonNull
  public final LinearLayout rationaleInfoContainer;

  @NonNull
  public final TextView textFive;

  @NonNull
  public final TextView textSeven;

  @NonNull
  public final TextView textSix;

  @NonNull
  public final Button actionButton;

  private FragmentLocationAccessPermissionsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textOne,
      @NonNull LinearLayout permissionsInstructionContainer,
      @NonNull TextView textThree,
      @NonNull LinearLayout rationaleInfoContainer,
      @NonNull TextView textFive,
      @NonNull TextView textSeven,
      @NonNull TextView textSix,
      @NonNull Button actionButton) {
    this.rootView = rootView;
    this.textOne = textOne;
    this.permissionsInstructionContainer = permissionsInstructionContainer;
    this.textThree = textThree;
    this.rationaleInfoContainer = rationaleInfoContainer;
    this.textFive = textFive;
    this.textSeven = textSeven;
    this.textSix = textSix;
    this.actionButton = actionButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLocationAccessPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLocationAccessPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; passing the parent still lets the root take that parent's layout
    // params.
    View root = inflater.inflate(R.layout.fragment_location_access_permissions, parent, false);
    // Attaching happens by hand after inflation, so parent must be non-null whenever
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so the root is already in the parent by the time its views are
    // checked.
    return bind(root);
  }

  @NonNull
  public static FragmentLocationAccessPermissionsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.textOne;
      // View.findViewById also checks the root itself, then its descendants depth-first; the first
      // match for the id is taken.
      TextView textOne = rootView.findViewById(id);
      if (textOne == null) {
        break missingId;
      }

      id = R.id.permissionsInstructionContainer;
      LinearLayout permissionsInstructionContainer = rootView.findViewById(id);
      if (permissionsInstructionContainer == null) {
        break missingId;
      }

      id = R.id.textThree;
      TextView textThree = rootView.findViewById(id);
      if (textThree == null) {
        break missingId;
      }

      id = R.id.rationaleInfoContainer;
      LinearLayout rationaleInfoContainer = rootView.findViewById(id);
      if (rationaleInfoContainer == null) {
        break missingId;
      }

      id = R.id.textFive;
      TextView textFive = rootView.findViewById(id);
      if (textFive == null) {
        break missingId;
      }

      id = R.id.textSeven;
      TextView textSeven = rootView.findViewById(id);
      if (textSeven == null) {
        break missingId;
      }

      id = R.id.textSix;
      TextView textSix = rootView.findViewById(id);
      if (textSix == null) {
        break missingId;
      }

      id = R.id.actionButton;
      Button actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root throws
      // ClassCastException.
      return new FragmentLocationAccessPermissionsBinding((LinearLayout) rootView, textOne, permissionsInstructionContainer, textThree, rationaleInfoContainer, textFive, textSeven, textSix, actionButton);
    }
    // getResourceName turns the int id into its full resource name for the message, in the form
    // package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
