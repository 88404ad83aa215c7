/*
 * View holder for a round-trip card that records the round trip's id and the list of drives it
 * groups, which getDrives then returns. The constructor binds the card header and tags the notes
 * field with this holder. It passes 2 and a null argument to BaseDriveViewHolder. Both fields stay
 * null until setRoundTripData is called.
 */
package com.cyronia.mileiq.drivelist;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.cyronia.mileiq.R;

import com.cyronia.mileiq.service.api.types.IDriveMutable;

import java.util.List;

class DriveRoundTripViewHolder extends BaseDriveViewHolder {

    @BindView(R.id.card_header)
    RelativeLayout cardHeader;

    private String roundTripId;
    private List<IDriveMutable> drives;

    DriveRoundTripViewHolder(View itemView, LocationNameChangeCallbacks callbacks, int pCardsPerRow) {
        super(2, itemView, callbacks, null, pCardsPerRow);
        bindHeaderViews(cardHeader);
        // Tagging the notes field with this holder lets code that only has that view get back to
        // the holder.
        notesEdit.setTag(this);
    }

    public void setRoundTripData(String roundTripId, List<IDriveMutable> drives) {
        // Keeps the caller's list reference as given, so later changes to that list show up in
        // getDrives.
        this.drives = drives;
        this.roundTripId = roundTripId;
    }

    @Override
    public List<IDriveMutable> getDrives() {
        return drives;
    }

    public String getRoundTripId() {
        return roundTripId;
    }
}
