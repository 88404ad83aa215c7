/*
 * Binds the seven views of fragment_permissions under a LinearLayout root: two containers, four
 * text views and a button. Both inflate overloads finish in bind. bind walks the IDs in
 * declaration order and either builds the holder with every field set or throws naming the first
 * ID it could not find. The constructor is private, so bind is the only way a holder is made.
 */
package databinding;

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
 * Views of the fragment_permissions layout (physical activity step): the request container with its
 * learn-more line, the settings container with its three steps, and the action button.
 */
public final class FragmentPermissionsBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout permissionsInstructionContainer;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final LinearLayout rationaleInfoContainer;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final Button actionButton;

  private FragmentPermissionsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout permissionsInstructionContainer,
      @NonNull TextView timeText,
      @NonNull LinearLayout rationaleInfoContainer,
      @NonNull TextView labelText,
      @NonNull TextView valueText,
      @NonNull TextView detailText,
      @NonNull Button actionButton) {
    this.rootView = rootView;
    this.permissionsInstructionContainer = permissionsInstructionContainer;
    this.timeText = timeText;
    this.rationaleInfoContainer = rationaleInfoContainer;
    this.labelText = labelText;
    this.valueText = valueText;
    this.detailText = detailText;
    this.actionButton = actionButton;
  }

  @NonNull
  public LinearLayout getRoot() {
    // Returns the root passed to bind, typed as LinearLayout.
    return rootView;
  }

  @NonNull
  public static FragmentPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root's XML layout attributes stay
    // unresolved until a parent adopts it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate from attaching, so it returns the layout root. The later addView
    // needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPermissionsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
      // The order of checks is the order of reporting: if timeText and actionButton were both
      // absent, the message names only timeText.
      id = R.id.permissionsInstructionContainer;
      LinearLayout permissionsInstructionContainer = rootView.findViewById(id);
      if (permissionsInstructionContainer == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView timeText = rootView.findViewById(id);
      if (timeText == null) {
        break missingId;
      }

      // Nested children are found too, since findViewById searches the whole subtree below
      // rootView.
      id = R.id.rationaleInfoContainer;
      LinearLayout rationaleInfoContainer = rootView.findViewById(id);
      if (rationaleInfoContainer == null) {
        break missingId;
      }

      id = R.id.labelText;
      TextView labelText = rootView.findViewById(id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.valueText;
      TextView valueText = rootView.findViewById(id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.detailText;
      TextView detailText = rootView.findViewById(id);
      if (detailText == null) {
        break missingId;
      }

      id = R.id.actionButton;
      Button actionButton = rootView.findViewById(id);
      if (actionButton == null) {
        break missingId;
      }

      // All seven views were found. The cast requires the root itself to be a LinearLayout.
      return new FragmentPermissionsBinding((LinearLayout) rootView, permissionsInstructionContainer, timeText, rationaleInfoContainer, labelText, valueText, detailText, actionButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix plus the full resource name, for example ending in
    // :id/timeText.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
