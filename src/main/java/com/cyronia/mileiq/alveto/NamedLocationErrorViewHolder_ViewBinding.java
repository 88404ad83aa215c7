/*
 * Wires NamedLocationErrorViewHolder to its layout: the constructor finds the retry view, attaches
 * a debounced click listener that calls onLocationRetryClick, and loads the offline message string
 * into the holder, while unbind removes the listener again.
 */
package com.cyronia.mileiq.alveto;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;

public class NamedLocationErrorViewHolder_ViewBinding implements Unbinder {
  private NamedLocationErrorViewHolder target;

  private View view2131362768;

  public NamedLocationErrorViewHolder_ViewBinding(final NamedLocationErrorViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the layout lacks retry_location_view, and the string names the
    // bound method for that error.
    view = Utils.findRequiredView(source, R.id.retry_location_view, "method 'onLocationRetryClick'");
    view2131362768 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocationRetryClick();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    target.offlineMsg = res.getString(R.string.offline_location_msg);
  }

  @Override
  public void unbind() {
    NamedLocationErrorViewHolder target = this.target;
    // A second unbind call throws, because target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131362768.setOnClickListener(null);
    view2131362768 = null;
  }
}
