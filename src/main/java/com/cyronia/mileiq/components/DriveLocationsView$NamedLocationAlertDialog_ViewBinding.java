/*
 * Connects the named-location dialog's three buttons to its fields and click handlers, and undoes
 * that wiring on unbind. The one-argument constructor searches under the dialog window's decor
 * view. The two-argument one finds each button by id, casts it to Button, stores it on the dialog,
 * keeps its own reference and attaches a click listener that calls the matching dialog method.
 */
package com.cyronia.mileiq.components;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyronia.mileiq.R;

public class DriveLocationsView$NamedLocationAlertDialog_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; null marks the bindings as cleared.
   */
  private DriveLocationsView.NamedLocationAlertDialog target;

  private View renameLocationView;

  private View createNewLocationView;

  private View cancelView;

  public DriveLocationsView$NamedLocationAlertDialog_ViewBinding(DriveLocationsView.NamedLocationAlertDialog target) {
    // The dialog's window must already exist so that its decor view can serve as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public DriveLocationsView$NamedLocationAlertDialog_ViewBinding(final DriveLocationsView.NamedLocationAlertDialog target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the id is missing from source, so a
    // layout without this button fails at bind time.
    view = Utils.findRequiredView(source, R.id.rename_location, "field 'renameLocation' and method 'onRenameLocation'");
    target.renameLocation = Utils.castView(view, R.id.rename_location, "field 'renameLocation'", Button.class);
    renameLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRenameLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.create_new_location, "field 'createNewLocation' and method 'onCreateNewLocation'");
    target.createNewLocation = Utils.castView(view, R.id.create_new_location, "field 'createNewLocation'", Button.class);
    createNewLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCreateNewLocation();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_rename_location, "field 'cancel' and method 'onCancel'");
    target.cancel = Utils.castView(view, R.id.cancel_rename_location, "field 'cancel'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancel();
      }
    });
  }

  @Override
  public void unbind() {
    DriveLocationsView.NamedLocationAlertDialog target = this.target;
    // A second unbind fails here instead of reaching the already-cleared view references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.renameLocation = null;
    target.createNewLocation = null;
    target.cancel = null;

    renameLocationView.setOnClickListener(null);
    renameLocationView = null;
    createNewLocationView.setOnClickListener(null);
    createNewLocationView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
