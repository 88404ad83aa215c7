/*
 * Binds MSAWebViewActivity's toolbar field to the fragment_common_toolbar view and throws if the
 * layout lacks that view. unbind nulls the field and throws IllegalStateException if it is called
 * twice.
 */
package com.cyronia.mileiq.migration;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;

public class MSAWebViewActivity_ViewBinding implements Unbinder {
  private MSAWebViewActivity target;

  /**
   * Only the toolbar is bound here, and the activity finds its other views with findViewById.
   */
  public MSAWebViewActivity_ViewBinding(MSAWebViewActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.fragment_common_toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    MSAWebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
