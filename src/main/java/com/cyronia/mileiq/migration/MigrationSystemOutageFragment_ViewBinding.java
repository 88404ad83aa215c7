/*
 * Binds a MigrationSystemOutageFragment's toolbar field and forwards debounced taps on the
 * contact-us button to onClickContactUs. unbind clears the toolbar, detaches the listener and
 * throws IllegalStateException on a second call.
 */
package com.cyronia.mileiq.migration;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;

public final class MigrationSystemOutageFragment_ViewBinding implements Unbinder {
  private MigrationSystemOutageFragment target;

  /**
   * This is kept only so unbind can remove the listener, since the binding gives the fragment no
   * field for this button.
   */
  private View contactUsButton;

  public MigrationSystemOutageFragment_ViewBinding(final MigrationSystemOutageFragment target,
      View source) {
    this.target = target;

    target.commonToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'commonToolbar'", Toolbar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.migration_contact_us_button, "method 'onClickContactUs'");
    contactUsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickContactUs();
      }
    });
  }

  @Override
  public void unbind() {
    MigrationSystemOutageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonToolbar = null;

    contactUsButton.setOnClickListener(null);
    contactUsButton = null;
  }
}
