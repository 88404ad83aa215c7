/*
 * Connects BluetoothVehicleListFragment to its layout on top of the base list bindings: clicks on
 * the search-again view call searchBluetoothVehicles, and the screen title string is loaded into
 * the fragment's field.
 */
package com.cyronia.mileiq.bluetooth;

import android.content.res.Resources;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;

public class BluetoothVehicleListFragment_ViewBinding extends BaseVehicleListFragment_ViewBinding {
  private BluetoothVehicleListFragment target;

  private View searchAgainView;

  public BluetoothVehicleListFragment_ViewBinding(final BluetoothVehicleListFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Binding fails if the layout has no search_again_text_view.
    view = Utils.findRequiredView(source, R.id.search_again_text_view, "method 'searchBluetoothVehicles'");
    searchAgainView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap starts one search.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.searchBluetoothVehicles();
      }
    });

    Resources res = source.getContext().getResources();
    target.bluetoothVehicleListFragmentTitle = res.getString(R.string.content_description_title_bluetooth_vehicle_list);
  }

  @Override
  public void unbind() {
    // A second unbind throws; the base bindings are released last, by super.unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    searchAgainView.setOnClickListener(null);
    searchAgainView = null;

    super.unbind();
  }
}
