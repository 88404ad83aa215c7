/*
 * Routes clicks on the settings_click view of a PushNotificationOutageFragment's layout to the
 * fragment's settingsClick, and unbind detaches that listener; the constructor must run first, and
 * unbind may run only once.
 */
package com.cyronia.mileiq.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;

public class PushNotificationOutageFragment_ViewBinding implements Unbinder {
  private PushNotificationOutageFragment target;

  private View settingsClickView;

  public PushNotificationOutageFragment_ViewBinding(
      final PushNotificationOutageFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.settings_click, "method 'settingsClick'");
    settingsClickView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive before it re-enables itself, so a
    // quick double tap calls settingsClick once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v) {
        target.settingsClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    settingsClickView.setOnClickListener(null);
    settingsClickView = null;
  }
}
