/*
 * Binding and map loading are split. bind() stores the drive and fills in both place names at
 * once. adjustLayout() must run after bind and after the map view has a size, because the map
 * request is built from that size. Each adjustLayout call on a laid-out view issues a fresh map
 * request.
 */
package com.cyronia.mileiq.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyronia.mileiq.R;
import com.cyronia.mileiq.drivelist.unclassified.UnclassifiedDrivesViewModel;
import com.cyronia.mileiq.facility.Utilities;
import com.cyronia.mileiq.maps.MapUrlHelper;
import com.cyronia.mileiq.service.api.types.IDriveMutable;
import com.cyronia.mileiq.service.managers.DriveListUpdater;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The drive part of the frequent drive prompt: the drive's start and end names, and a static map
 * of the route once the prompt is laid out (the map is sized to its view).
 */
public class FrequentDrivePromptViewController {
    private final TextView startLocation;
    private final TextView endLocation;
    private final ImageView map;
    /**
     * Set by bind and read by adjustLayout; null until the first bind.
     */
    private IDriveMutable drive;

    public FrequentDrivePromptViewController(View view, DrawerCallback callback) {
        startLocation = (TextView) view.findViewById(R.id.auto_classify_prompt_start_location);
        endLocation = (TextView) view.findViewById(R.id.auto_classify_prompt_end_location);
        map = (ImageView) view.findViewById(R.id.auto_classify_prompt_map);
    }

    public void bind(Activity activity, IDriveMutable drive) {
        this.drive = drive;
        startLocation.setText(DriveListUpdater.getStartLocationName(drive));
        endLocation.setText(DriveListUpdater.getEndLocationName(drive));
    }

    /**
     * Loads the route map at the map view's laid-out size; before layout (zero size) or without a
     * drive nothing is loaded.
     */
    public void adjustLayout(Activity activity) {
        if (drive == null || map.getWidth() == 0 || map.getHeight() == 0) {
            return;
        }
        List<IDriveMutable> roundTripDrives = drive.getListOfRoundTripDrives();
        // A null round-trip list and an empty one both count as a one-way drive.
        boolean isRoundTrip = roundTripDrives != null && !roundTripDrives.isEmpty();
        // Every occurrence of the width and height placeholders in the composed address, if there
        // are any, becomes the view's pixel size passed through Utilities.pixelsToDp, so the map
        // is asked for at the size it will fill.
        String url = UnclassifiedDrivesViewModel.Companion.composeMapImageUrl(drive.getStartLoc(), drive.getEndLoc(), isRoundTrip)
                .replace("mq_width_key", String.valueOf(Utilities.pixelsToDp(activity, map.getWidth())))
                .replace("mq_height_key", String.valueOf(Utilities.pixelsToDp(activity, map.getHeight())));
        // MapUrlHelper signs the address first; Picasso then loads off the main thread and sets
        // the image when it arrives.
        Picasso.get().load(MapUrlHelper.INSTANCE.toUri(url)).into(map);
    }
}
