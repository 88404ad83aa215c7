/*
 * Binds an MSASuccessFragment to its layout by assigning the toolbar and the success text view to
 * the fragment and forwarding debounced taps on the finish button to onClickMigrationFinishButton.
 * unbind clears those fields, detaches the listener and throws if it is called a second time.
 */
package com.cyronia.mileiq.migration;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;

public final class MSASuccessFragment_ViewBinding implements Unbinder {
  private MSASuccessFragment target;

  private View finishButton;

  /**
   * Throws IllegalStateException if source lacks any of the three ids. The finish button is stored
   * only so its listener can be detached later.
   */
  public MSASuccessFragment_ViewBinding(final MSASuccessFragment target, View source) {
    this.target = target;

    target.commonToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'commonToolbar'", Toolbar.class);
    target.migrationSuccessfulText = Utils.findRequiredViewAsType(source, R.id.migration_successful_text, "field 'migrationSuccessfulText'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.migration_finish_button, "method 'onClickMigrationFinishButton'");
    finishButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickMigrationFinishButton();
      }
    });
  }

  @Override
  public void unbind() {
    MSASuccessFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonToolbar = null;
    target.migrationSuccessfulText = null;

    finishButton.setOnClickListener(null);
    finishButton = null;
  }
}
