/*
 * Binds the card_header view into a DriveRoundTripViewHolder on top of the base class's string
 * lookups. unbind clears that one field and then calls the base unbind.
 */
package com.cyronia.mileiq.drivelist;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.cyronia.mileiq.R;

public class DriveRoundTripViewHolder_ViewBinding extends BaseDriveViewHolder_ViewBinding {
  private DriveRoundTripViewHolder target;

  public DriveRoundTripViewHolder_ViewBinding(DriveRoundTripViewHolder target, View source) {
    // Uses the Context constructor instead of the deprecated View one.
    super(target, source.getContext());

    this.target = target;

    target.cardHeader = Utils.findRequiredViewAsType(source, R.id.card_header, "field \'cardHeader\'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    DriveRoundTripViewHolder target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.cardHeader = null;

    super.unbind();
  }
}
