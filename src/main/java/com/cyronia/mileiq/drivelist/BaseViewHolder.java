/*
 * Keeps the view type, the current drive and the location-name callbacks for a drive card holder.
 * It sizes the card from the list's height: setListDimensions stores a card height.
 * loadDelayedContent later writes that height into the item's layout params, and does nothing
 * until a positive height has been stored. bind only records the drive; subclasses build on these
 * steps.
 */
package com.cyronia.mileiq.drivelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cyronia.mileiq.components.SwipeableViewHolder;
import com.cyronia.mileiq.service.api.types.IDriveMutable;

/**
 * Base of the older drive list's card holders: the card's view type and drive, the host told about
 * location name changes, and the card height sized to the list it stands in.
 */
public class BaseViewHolder extends SwipeableViewHolder {
    protected final int viewType;
    protected final LocationNameChangeCallbacks locationNameChangeCallbacks;
    /**
     * Replaced on every bind, so it is the drive the recycled card currently shows.
     */
    protected IDriveMutable drive;

    public BaseViewHolder(int viewType, View itemView, LocationNameChangeCallbacks locationNameChangeCallbacks) {
        super(itemView);
        this.viewType = viewType;
        this.locationNameChangeCallbacks = locationNameChangeCallbacks;
    }

    public void bind(Context context, IDriveMutable drive) {
        this.drive = drive;
    }

    /** Sizes the card to the list height less the vertical margin (dp). */
    public void setListDimensions(Context context, int listViewHeight, int verticalMargin) {
        // The margin is given in dp and turned into pixels. For example, a 16 dp margin at density
        // 2 is 32 px, so a 1000 px list gives a 968 px card.
        float density = context.getResources().getDisplayMetrics().density;
        setCardHeight(listViewHeight - Math.round(verticalMargin * density));
    }

    /** Applies the card height again once a layout pass has run (it may have reset the views). */
    @Override
    public void loadDelayedContent(Context context) {
        // No positive height stored yet, so the item keeps its layout params as they are.
        if (getCardHeight() <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // Params are null before the view has been added to a parent, and then there is nothing to
        // resize.
        if (params != null) {
            params.height = getCardHeight();
            itemView.setLayoutParams(params);
        }
    }

    /** Called when the card's first (location) page is selected; a card with more to show there overrides it. */
    protected void onLocationTabSelected() {
    }
}
