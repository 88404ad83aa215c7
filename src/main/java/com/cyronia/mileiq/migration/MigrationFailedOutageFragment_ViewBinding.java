/*
 * Binds a MigrationFailedOutageFragment to its layout. The toolbar and the try-again BrandButton
 * are assigned to the fragment, and debounced listeners forward taps on that button to
 * onClickMigrationTryAgain and taps on the contact-us text to onClickContactUs. unbind reverses
 * this once by nulling both fragment fields and detaching both listeners.
 */
package com.cyronia.mileiq.migration;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.BrandButton;

public final class MigrationFailedOutageFragment_ViewBinding implements Unbinder {
  private MigrationFailedOutageFragment target;

  /**
   * This is the same view as target.tryAgainButton, kept here as a plain View so unbind can detach
   * its listener after the fragment field is cleared.
   */
  private View tryAgainButtonView;

  private View contactUsTextView;

  public MigrationFailedOutageFragment_ViewBinding(final MigrationFailedOutageFragment target,
      View source) {
    this.target = target;

    target.commonToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'commonToolbar'", Toolbar.class);
    View view;
    // The try-again view is both a fragment field and a click source. It is found once, cast to
    // BrandButton for the fragment and kept as a View for unbinding. castView throws if the view
    // is some other type.
    view = Utils.findRequiredView(source, R.id.migration_outage_try_again_btn, "field 'tryAgainButton' and method 'onClickMigrationTryAgain'");
    target.tryAgainButton = Utils.castView(view, R.id.migration_outage_try_again_btn, "field 'tryAgainButton'", BrandButton.class);
    tryAgainButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickMigrationTryAgain();
      }
    });
    view = Utils.findRequiredView(source, R.id.contact_us_text_view, "method 'onClickContactUs'");
    contactUsTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickContactUs();
      }
    });
  }

  @Override
  public void unbind() {
    MigrationFailedOutageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonToolbar = null;
    target.tryAgainButton = null;

    tryAgainButtonView.setOnClickListener(null);
    tryAgainButtonView = null;
    contactUsTextView.setOnClickListener(null);
    contactUsTextView = null;
  }
}
