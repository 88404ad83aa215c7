/*
 * Binds one drive into the card's views and keeps the card at a height derived from the list.
 * applySize works the height out and stores it with setCardHeight. updateLayout, also run from
 * loadDelayedContent, writes that height into the layout params again. The drive field is set only
 * by bind and is what getDrive hands to CurrencyEditText's IDriveHolder callers; it is null before
 * the first bind.
 */
package com.cyronia.mileiq.fragments;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.analytics2.DriveCalculator;
import app.analytics2.UserManager;
import app.units.DistanceKt;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.components.CurrencyEditText;
import com.cyronia.mileiq.components.SwipeableViewHolder;
import com.cyronia.mileiq.service.api.types.IDriveMutable;

import java.text.NumberFormat;
import java.util.Date;

/**
 * A drive card: the drive's day, its start and end places, its distance and its value, sized to
 * the list it stands in (the list height less a vertical margin, in dp). Cards that can be swiped
 * carry the feedback shown beside them while they move: the business side on the left, the
 * personal side on the right, each with an icon and a label and a secondary view above it.
 */
public class DriveCardViewHolder extends SwipeableViewHolder implements CurrencyEditText.IDriveHolder {
    /**
     * Null until bind gets a drive; ClassifyCardViewHolder reads it in all its redraw methods.
     */
    public IDriveMutable drive;

    public final ViewGroup leftFeedbackView;
    public final ViewGroup rightFeedbackView;
    public final View leftSecondaryFeedbackView;
    public final View rightSecondaryFeedbackView;
    public final ImageView businessIcon;
    public final TextView businessText;
    public final ImageView personalIcon;
    public final TextView personalText;

    public DriveCardViewHolder(View itemView) {
        super(itemView);
        // Cards of the join and ungroup pages have no swipe feedback; these stay null there.
        leftFeedbackView = itemView.findViewById(R.id.drive_overlay_left);
        rightFeedbackView = itemView.findViewById(R.id.drive_overlay_right);
        leftSecondaryFeedbackView = itemView.findViewById(R.id.drive_overlay_left_text);
        rightSecondaryFeedbackView = itemView.findViewById(R.id.drive_overlay_right_text);
        businessIcon = itemView.findViewById(R.id.drive_overlay_business_icon);
        businessText = itemView.findViewById(R.id.drive_overlay_business_label);
        personalIcon = itemView.findViewById(R.id.drive_overlay_personal_icon);
        personalText = itemView.findViewById(R.id.drive_overlay_personal_label);
    }

    /** Sizes the card to the list height less the vertical margin (dp). */
    public void applySize(Context context, int listViewHeight, int verticalMargin) {
        float density = context.getResources().getDisplayMetrics().density;
        // Example: a 1200 px list with a 24 dp margin at density 3.0 loses 72 px, giving a 1128 px
        // card.
        setCardHeight(listViewHeight - Math.round(verticalMargin * density));
        updateLayout(context);
    }

    /** Applies the card height again (after a layout pass has reset the views). */
    public void updateLayout(Context context) {
        // A height of 0 or less means unsized, and the layout params are left alone.
        if (getCardHeight() <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // With null params nothing is set; setLayoutParams, not just the field change, makes the
        // view lay out again.
        if (params != null) {
            params.height = getCardHeight();
            itemView.setLayoutParams(params);
        }
    }

    /** Once the page is laid out, the card takes the height it was sized to again. */
    @Override
    public void loadDelayedContent(Context context) {
        updateLayout(context);
    }

    @Override
    public IDriveMutable getDrive() {
        return drive;
    }

    /** Shows the drive; over the month's free quota its value is not shown. */
    public void bind(Context context, IDriveMutable drive, NumberFormat distanceFormat, NumberFormat currencyFormat,
                     int index, boolean isOverQuota) {
        // A null drive changes nothing, and the card keeps the drive and texts it had.
        if (drive == null) {
            return;
        }
        this.drive = drive;
        Date startedAt = drive.getStartedAt();
        // Without a start time both day texts keep their previous contents; otherwise the first
        // gets the full weekday name and the second the locale's medium date.
        if (startedAt != null) {
            ((TextView) itemView.findViewById(R.id.drive_day_of_week)).setText(DateFormat.format("EEEE", startedAt));
            ((TextView) itemView.findViewById(R.id.drive_day)).setText(DateFormat.getMediumDateFormat(context).format(startedAt));
        }
        ((TextView) itemView.findViewById(R.id.drive_tab_location_start)).setText(drive.getStartLocName());
        ((TextView) itemView.findViewById(R.id.drive_tab_location_end)).setText(drive.getEndLocName());
        // A missing distance shows as 0.
        Double miles = drive.getDistanceMiles();
        double distance = miles == null ? 0.0 : miles;
        // Metric users see the distance in kilometres.
        if (UserManager.isUseMetric()) {
            // Converted from the stored miles only for display; the drive itself is not changed.
            distance = DistanceKt.milesToKilometers(distance);
        }
        ((TextView) itemView.findViewById(R.id.drive_miles)).setText(distanceFormat.format(distance));
        TextView value = itemView.findViewById(R.id.drive_value);
        // Over quota the value text is emptied rather than left as before.
        value.setText(isOverQuota ? "" : currencyFormat.format(DriveCalculator.totalValueOf(drive)));
    }
}
