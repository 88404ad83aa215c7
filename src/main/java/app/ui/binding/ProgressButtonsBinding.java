/*
 * Binds a ConstraintLayout tree holding three buttons, a progress bar, a status text and a footer
 * text. With no inflate method, the tree must already exist and is passed to bind. bind looks up
 * the six children in order and either builds the binding or throws a NullPointerException naming
 * the first id it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyronia.mileiq.R;

import androidx.viewbinding.ViewBindings; // was viewbinding.ViewFinder

public final class ProgressButtonsBinding {
  /**
   * The root passed to bind, cast to ConstraintLayout and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button reportToTeamButton;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final Button reportToMyselfButton;

  @NonNull
  public final Button allReportsSentButton;

  @NonNull
  public final TextView footerText;

  private ProgressButtonsBinding(@NonNull ConstraintLayout rootView, @NonNull Button reportToTeamButton,
      @NonNull ProgressBar progress, @NonNull TextView statusText,
      @NonNull Button reportToMyselfButton, @NonNull Button allReportsSentButton, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.reportToTeamButton = reportToTeamButton;
    this.progress = progress;
    this.statusText = statusText;
    this.reportToMyselfButton = reportToMyselfButton;
    this.allReportsSentButton = allReportsSentButton;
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
      // The footer field drops the prefix of progressFooterText, while the other ids match their
      // fields.
      id = R.id.reportToTeamButton;
      // id is set before each lookup, so a break leaves it at the missing view. For example, if
      // statusText is absent, the two earlier views were found, the last three lookups are
      // skipped, and the message names statusText.
      Button reportToTeamButton = (Button) ViewBindings.findChildViewById(rootView, R.id.reportToTeamButton);
      if (reportToTeamButton == null) {
        break missingId;
      }

      id = R.id.progress;
      // A view with this id that is not a ProgressBar fails the cast with ClassCastException
      // rather than the missing-view exception.
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, R.id.progress);
      if (progress == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = (TextView) ViewBindings.findChildViewById(rootView, R.id.statusText);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.reportToMyselfButton;
      Button reportToMyselfButton = (Button) ViewBindings.findChildViewById(rootView, R.id.reportToMyselfButton);
      if (reportToMyselfButton == null) {
        break missingId;
      }

      id = R.id.allReportsSentButton;
      Button allReportsSentButton = (Button) ViewBindings.findChildViewById(rootView, R.id.allReportsSentButton);
      if (allReportsSentButton == null) {
        break missingId;
      }

      id = R.id.progressFooterText;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, R.id.progressFooterText);
      if (footerText == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, after all six
      // children were found.
      return new ProgressButtonsBinding((ConstraintLayout) rootView, reportToTeamButton, progress,
          statusText, reportToMyselfButton, allReportsSentButton, footerText);
    }
    // getResourceName gives the failing id's full name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
