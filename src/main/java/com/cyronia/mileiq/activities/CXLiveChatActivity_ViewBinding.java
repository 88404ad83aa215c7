/*
 * The constructor looks up the required toolbar in source and reads the title string from the
 * source view's resources; unbind drops the toolbar reference and throws if called twice.
 */
package com.cyronia.mileiq.activities;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;

/**
 * Binds the toolbar and title string of CXLiveChatActivity.
 */
public class CXLiveChatActivity_ViewBinding implements Unbinder {
  private CXLiveChatActivity target;

  public CXLiveChatActivity_ViewBinding(CXLiveChatActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    // The title is a plain string with no view behind it, so unbind leaves it set.
    target.activityToolbarTitle = res.getString(R.string.title_activity_live_chat);
  }

  @Override
  public void unbind() {
    CXLiveChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
