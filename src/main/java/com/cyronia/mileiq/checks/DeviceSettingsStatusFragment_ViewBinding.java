/*
 * Binds the all-done label into DeviceSettingsStatusFragment and sends clicks on the done button
 * to onViewClicked; unbind clears the label field and the click listener, and throws if called
 * twice.
 */
package com.cyronia.mileiq.checks;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;

public class DeviceSettingsStatusFragment_ViewBinding implements Unbinder {
  private DeviceSettingsStatusFragment target;

  private View doneButtonView;

  public DeviceSettingsStatusFragment_ViewBinding(final DeviceSettingsStatusFragment target,
      View source) {
    this.target = target;

    View view;
    target.allDoneTextView = Utils.findRequiredViewAsType(source, R.id.all_done_label, "field 'allDoneTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.status_done_btn, "method 'onViewClicked'");
    doneButtonView = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so a double tap finishes the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy lets the field be cleared after this.target is set to null, which marks the
    // binding as released.
    DeviceSettingsStatusFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.allDoneTextView = null;

    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
  }
}
