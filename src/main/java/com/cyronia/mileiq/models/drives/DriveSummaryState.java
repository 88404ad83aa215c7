/*
 * Records one action on a drive together with its kind. Because the constructor is private,
 * instances come only from three static factories. Each factory fixes the kind, and only the
 * classification factory stores a category.
 */
package com.cyronia.mileiq.models.drives;

import com.cyronia.mileiq.service.api.ApiClient.DriveCategory;
import com.cyronia.mileiq.service.api.types.IDriveMutable;

/**
 * One action the user took on the drive list (a delete, a classification or a join), kept so it
 * can be summed up in the footer and undone.
 */
public class DriveSummaryState {
    /**
     * Exactly one kind is set per instance, and it decides which of the is... queries answers
     * true.
     */
    private enum Kind {
        DELETE,
        CLASSIFICATION,
        JOIN
    }

    private final IDriveMutable drive;
    private final Kind kind;
    /**
     * This is null unless the kind is CLASSIFICATION.
     */
    private final DriveCategory category;
    /**
     * How many drives a classification of the whole route covered; 0 for a single drive.
     */
    private final int routeDriveCount;

    /**
     * The constructor is private so that kind and category can only be paired the way a factory
     * pairs them.
     */
    private DriveSummaryState(IDriveMutable drive, Kind kind, DriveCategory category, int routeDriveCount) {
        this.drive = drive;
        this.kind = kind;
        this.category = category;
        this.routeDriveCount = routeDriveCount;
    }

    /**
     * The drive that was just deleted from the list.
     */
    public static DriveSummaryState from(IDriveMutable drive) {
        return new DriveSummaryState(drive, Kind.DELETE, null, 0);
    }

    /**
     * The drive that was just classified with the given category.
     */
    public static DriveSummaryState create(IDriveMutable drive, DriveCategory category) {
        return new DriveSummaryState(drive, Kind.CLASSIFICATION, category, 0);
    }

    /**
     * The drive that two drives were just joined into.
     */
    public static DriveSummaryState ofJoin(IDriveMutable combinedDrive) {
        // The joined result is stored, so getDrive returns the combined drive rather than either
        // of the originals.
        return new DriveSummaryState(combinedDrive, Kind.JOIN, null, 0);
    }

    public IDriveMutable getDrive() {
        return drive;
    }

    public boolean isDelete() {
        return kind == Kind.DELETE;
    }

    public boolean isClassification() {
        return kind == Kind.CLASSIFICATION;
    }

    public boolean isJoin() {
        return kind == Kind.JOIN;
    }

    public boolean isRouteClassification() {
        // Both conditions are needed, so a delete or a join never counts as a route
        // classification.
        return kind == Kind.CLASSIFICATION && routeDriveCount > 0;
    }

    public int getRouteDriveCount() {
        return routeDriveCount;
    }
}
