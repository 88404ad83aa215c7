/*
 * Builds a display name from a category and purpose id pair: both public methods read such a pair
 * from the drive and pass it to label. label wraps the purpose's label in a BusinessDrive or
 * PersonalDrive and lets ClassificationLabels name it.
 */
package com.cyronia.mileiq.formatting;

import android.content.Context;
import android.text.TextUtils;

import app.analytics2.UserManager;
import app.drives2.BusinessDrive;
import app.drives2.ClassifyController;
import app.drives2.PersonalDrive;
import app.ui.common.ClassificationLabels;

import com.cyronia.mileiq.service.api.types.IDrive;
import com.cyronia.mileiq.service.api.types.IDriveMutable;

/**
 * How a classification is named on screen (ClassificationLabels): its purpose's label when it
 * has a purpose, else business or personal.
 */
public final class DriveLabelFormatter {

    private DriveLabelFormatter() {
    }

    /** The drive's own classification. */
    public static String getClassificationLabel(Context context, IDrive drive) {
        return label(context, drive.getCategory(), drive.getPurpose());
    }

    /** The classification the drive's route keeps getting (what auto-classify would give it). */
    public static String formatPurpose(Context context, IDriveMutable drive) {
        return label(context, drive.getRouteCategory(), drive.getRoutePurpose());
    }

    // category: 1 personal, 2 business
    private static String label(Context context, int category, String purposeId) {
        // A null or empty purpose id gives an empty purpose without asking UserManager.
        String purpose = TextUtils.isEmpty(purposeId) ? "" : UserManager.getPurposeLabel(context, purposeId, category);
        // Only 2 gives a business classification; 1 and any other value give a personal one, so
        // category 2 with an empty purpose id yields the business name with no purpose.
        ClassifyController classification = category == 2 ? new BusinessDrive(purpose) : new PersonalDrive(purpose);
        return ClassificationLabels.INSTANCE.getDisplayName(context, classification);
    }
}
