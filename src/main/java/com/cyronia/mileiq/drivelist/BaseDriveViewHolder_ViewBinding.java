/*
 * Fills a BaseDriveViewHolder's string fields with text read from resources: for each of the four
 * detail buttons, one content description for its activated state and one for its normal state,
 * plus the label shown when a drive has no calendar events. The View constructor only forwards the
 * view's Context to the Context constructor. unbind does nothing, because only strings are
 * assigned and no view references are held.
 */
package com.cyronia.mileiq.drivelist;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.cyronia.mileiq.R;

public class BaseDriveViewHolder_ViewBinding implements Unbinder {
  @Deprecated
  public BaseDriveViewHolder_ViewBinding(BaseDriveViewHolder target, View source) {
    // Delegates so both constructors run the same lookups; the view is used only for its Context.
    this(target, source.getContext());
  }

  public BaseDriveViewHolder_ViewBinding(BaseDriveViewHolder target, Context context) {
    // Strings are read once here, so a later locale change is not reflected in an existing holder.
    Resources res = context.getResources();
    target.locationDetailsButtonActivated = res.getString(R.string.content_description_drive_card_location_button_activated);
    target.locationDetailsButton = res.getString(R.string.content_description_drive_card_location_button);
    target.tabDetailsButtonActivated = res.getString(R.string.content_description_drive_card_tab_details_button_activated);
    target.tabDetailsButton = res.getString(R.string.content_description_drive_card_tab_details_button);
    target.vehicleDetailsButtonActivated = res.getString(R.string.content_description_drive_card_vehicle_button_activated);
    target.vehicleDetailsButton = res.getString(R.string.content_description_drive_card_vehicle_button);
    target.calendarDetailsButtonActivated = res.getString(R.string.content_description_drive_card_calendar_button_activated);
    target.calendarDetailsButton = res.getString(R.string.content_description_drive_card_calendar_button);
    target.noEventsLabel = res.getString(R.string.calendar_no_events_for_the_drive);
  }

  @Override
  public void unbind() {
  }
}
