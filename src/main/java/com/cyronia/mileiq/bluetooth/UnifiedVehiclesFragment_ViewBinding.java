/*
 * Binds UnifiedVehiclesFragment to its layout: the Bluetooth and manual buttons call
 * addViaBluetooth and addViaManual, and the title string for the accessibility announcement is
 * loaded into its field. unbind removes both click listeners and may be called only once.
 */
package com.cyronia.mileiq.bluetooth;

import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;

public class UnifiedVehiclesFragment_ViewBinding implements Unbinder {
  private UnifiedVehiclesFragment target;

  private View bluetoothButtonView;

  private View manualButtonView;

  public UnifiedVehiclesFragment_ViewBinding(final UnifiedVehiclesFragment target, View source) {
    this.target = target;

    View view;
    // Both buttons must exist in the layout, or binding fails.
    view = Utils.findRequiredView(source, R.id.vehicle_bluetooth_button, "method 'addViaBluetooth'");
    bluetoothButtonView = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so a double tap starts one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addViaBluetooth();
      }
    });
    view = Utils.findRequiredView(source, R.id.vehicle_manual_button, "method 'addViaManual'");
    manualButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addViaManual();
      }
    });

    Resources res = source.getContext().getResources();
    target.unifiedVehiclesFragmentTitle = res.getString(R.string.content_description_title_add_vehicle);
  }

  @Override
  public void unbind() {
    // A second call throws; the fragment's string field keeps its value.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    bluetoothButtonView.setOnClickListener(null);
    bluetoothButtonView = null;
    manualButtonView.setOnClickListener(null);
    manualButtonView = null;

  }
}
