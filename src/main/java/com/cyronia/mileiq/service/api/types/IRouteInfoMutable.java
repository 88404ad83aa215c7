/*
 * Write side of IRouteInfo, offering both direct setters and step methods that increment,
 * decrement or reset the route counters and streak.
 */
package com.cyronia.mileiq.service.api.types;

public interface IRouteInfoMutable extends IRouteInfo {
    void incrementRouteUnclassifiedDrivesCount();

    void decrementRouteUnclassifiedDrivesCount();

    /**
     * Sets the count outright, whereas the increment and decrement methods change it by one step
     * from its current value.
     */
    void setRouteUnclassifiedDriveCount(int routeUnclassifiedDrivesCount);

    void setRoutePrompted(boolean routePrompted);

    void setRoutePurpose(String routePurpose);

    void setRouteCategory(int routeCategory);

    void setRouteTotalDrivesClassified(int routeTotalDrivesClassified);

    void setRouteClassificationStreak(int routeClassificationStreak);

    void resetClassificationStreak();

    void incrementRouteClassificationStreak();

    void incrementRouteTotalDrivesClassified();

    void decrementRouteClassificationStreak();

    void decrementRouteTotalDrivesClassified();

}
