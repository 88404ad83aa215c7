/*
 * Copies six route-level fields from one drive's route info onto each drive in a collection that
 * shares its route ID. Drives with other route IDs are left untouched, and an empty collection
 * does nothing.
 */
package app.common;

import com.cyronia.mileiq.service.api.types.IDriveMutable;
import com.cyronia.mileiq.service.api.types.IDriveWithRouteInfo;
import com.cyronia.mileiq.service.api.types.IRouteInfoMutable;

import java.util.Collection;
import java.util.Objects;

public class RouteInfoPropagator {

    public static void propagateRouteInfo(IDriveWithRouteInfo newRouteInfo, Collection<IDriveMutable> currentDrives) {

        for (IRouteInfoMutable drv : currentDrives) {

            // Objects.equals is null-safe, so two null route IDs count as a match and those drives
            // are updated too.
            if (Objects.equals(newRouteInfo.getRouteID(), drv.getRouteID())) {
                drv.setRouteClassificationStreak(newRouteInfo.getRouteClassificationStreak());
                drv.setRouteCategory(newRouteInfo.getCategory());
                drv.setRoutePurpose(newRouteInfo.getRoutePurpose());
                drv.setRouteUnclassifiedDriveCount(newRouteInfo.getRouteUnclassifiedDriveCount());
                drv.setRoutePrompted(newRouteInfo.getRoutePrompted());
                drv.setRouteTotalDrivesClassified(newRouteInfo.getRouteTotalDrivesClassified());
            }
        }
    }
}
