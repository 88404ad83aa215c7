/*
 * Binds a MigrationNetworkOutageFragment's toolbar field and forwards debounced taps on the
 * network-outage try-again button to onClickTryAgainButton. unbind nulls the toolbar, removes the
 * listener and throws IllegalStateException if the binding was already cleared.
 */
package com.cyronia.mileiq.migration;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;

public final class MigrationNetworkOutageFragment_ViewBinding implements Unbinder {
  private MigrationNetworkOutageFragment target;

  /**
   * This is kept only to detach the listener in unbind, since the fragment gets no reference to
   * this button from the binding.
   */
  private View tryAgainButton;

  public MigrationNetworkOutageFragment_ViewBinding(final MigrationNetworkOutageFragment target,
      View source) {
    this.target = target;

    target.commonToolbar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'commonToolbar'", Toolbar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.network_outage_try_again_button, "method 'onClickTryAgainButton'");
    tryAgainButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickTryAgainButton();
      }
    });
  }

  @Override
  public void unbind() {
    MigrationNetworkOutageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonToolbar = null;

    tryAgainButton.setOnClickListener(null);
    tryAgainButton = null;
  }
}
