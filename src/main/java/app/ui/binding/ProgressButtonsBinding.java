package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyronia.mileiq.R;

import androidx.viewbinding.ViewBindings; // was viewbinding.ViewFinder

/**
 * Binds a ConstraintLayout root with no inflate method, so it is only used on a view that already
 * exists, such as an included layout.
 */
public final class ProgressButtonsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final TextView footerText;

  private ProgressButtonsBinding(@NonNull ConstraintLayout rootView, @NonNull Button actionButton,
      @NonNull ProgressBar progressBar, @NonNull TextView statusText,
      @NonNull Button cancelButton, @NonNull Button retryButton, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.progressBar = progressBar;
    this.statusText = statusText;
    this.cancelButton = cancelButton;
    this.retryButton = retryButton;
    this.footerText = footerText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProgressButtonsBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the view that was not found.
    int id;
    missingId: {
      // Field names drop the prefixes of progressActionButton and progressFooterText, while the
      // other ids match their fields.
      id = R.id.progressActionButton;
      Button actionButton = (Button) ViewBindings.findChildViewById(rootView, R.id.progressActionButton);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.progressBar);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, R.id.statusText);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, R.id.cancelButton);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.retryButton;
      Button retryButton = (Button) ViewBindings.findChildViewById(rootView, R.id.retryButton);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.progressFooterText;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, R.id.progressFooterText);
      if (footerText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws.
      return new ProgressButtonsBinding((ConstraintLayout) rootView, actionButton, progressBar,
          statusText, cancelButton, retryButton, footerText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
