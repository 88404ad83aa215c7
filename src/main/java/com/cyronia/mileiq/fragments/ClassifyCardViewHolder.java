package com.cyronia.mileiq.fragments;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics2.DriveCalculator;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.service.api.types.IDriveMutable;

import java.text.NumberFormat;
import java.util.Date;

/**
 * A drive card of the older drive list: the drive's day, its start and end places, its distance
 * and its value. The card is sized to the list it stands in (the list height less a vertical
 * margin, in dp).
 */
public class ClassifyCardViewHolder extends RecyclerView.ViewHolder {
    private final DriveCardCallbacks cardCallbacks;
    private final DriveActionListener actionListener;
    private int cardHeight;

    public ClassifyCardViewHolder(View itemView, DriveCardCallbacks cardCallbacks, DriveActionListener actionListener) {
        super(itemView);
        this.cardCallbacks = cardCallbacks;
        this.actionListener = actionListener;
    }

    /** Sizes the card to the list height less the vertical margin (dp). */
    public void applySize(Context context, int listViewHeight, int verticalMargin) {
        float density = context.getResources().getDisplayMetrics().density;
        cardHeight = listViewHeight - Math.round(verticalMargin * density);
        updateLayout(context);
    }

    public int getCardHeight() {
        return cardHeight;
    }

    /** Applies the card height again (after a layout pass has reset the views). */
    public void updateLayout(Context context) {
        if (cardHeight <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params != null) {
            params.height = cardHeight;
            itemView.setLayoutParams(params);
        }
    }

    /** Shows the drive; over the month's free quota its value is not shown. */
    public void bind(Context context, IDriveMutable drive, NumberFormat distanceFormat, NumberFormat currencyFormat,
                     int index, boolean isOverQuota) {
        if (drive == null) {
            return;
        }
        Date startedAt = drive.getStartedAt();
        if (startedAt != null) {
            ((TextView) itemView.findViewById(R.id.drive_day_of_week)).setText(DateFormat.format("EEEE", startedAt));
            ((TextView) itemView.findViewById(R.id.drive_day)).setText(DateFormat.getMediumDateFormat(context).format(startedAt));
        }
        ((TextView) itemView.findViewById(R.id.drive_tab_location_start)).setText(drive.getStartLocName());
        ((TextView) itemView.findViewById(R.id.drive_tab_location_end)).setText(drive.getEndLocName());
        Double miles = drive.getDistanceMiles();
        ((TextView) itemView.findViewById(R.id.drive_miles)).setText(distanceFormat.format(miles == null ? 0.0 : miles));
        TextView value = itemView.findViewById(R.id.drive_value);
        value.setText(isOverQuota ? "" : currencyFormat.format(DriveCalculator.totalValueOf(drive)));
    }
}
