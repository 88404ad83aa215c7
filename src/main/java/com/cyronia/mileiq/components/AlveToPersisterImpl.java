/*
 * Saves a drive's start or end named-location label through the remote API and reports progress to
 * a location-edit listener and to name-change callbacks. saveNamedLocation renames the existing
 * location chosen by getLocation, saves it, and on the UI thread reports failure or success;
 * success also passes the location and drive to the name-change callbacks. createNamedLocation
 * builds a new location from a label and coordinates, saves it, registers it with the
 * named-location manager, points the drive's start or end id at it, then saves any drives the
 * callbacks return as also affected. Both methods call onSaveInProgress first and return before
 * the save finishes, so results arrive only through the listener calls and, for creation, an event
 * posted on the event bus.
 */
package com.cyronia.mileiq.components;

import android.content.Context;

import bolts.Capture;
import bolts.Continuation;
import bolts.Task;

import app.remote.RestApi;

import com.cyronia.iqupdate.Callback2;
import com.cyronia.mileiq.drivelist.LocationNameChangeCallbacks;
import com.cyronia.mileiq.events.NamedLocationEvent;
import com.cyronia.mileiq.service.api.ApiClient;
import com.cyronia.mileiq.service.api.types.IDriveMutable;
import com.cyronia.mileiq.service.facility.AppLogger;
import com.cyronia.mileiq.service.managers.DriveListUpdater;
import com.cyronia.mileiq.service.managers.AnalyticsManager;
import com.cyronia.mileiq.service.managers.UserManager;

import java.util.List;

public class AlveToPersisterImpl implements NamedLocationPersister {
    private final IDriveMutable drive;
    private final LocationNameChangeCallbacks locationNameChangeCallbacks;
    private final LocationEditListener locViewCallback;

    public AlveToPersisterImpl(IDriveMutable drive, LocationNameChangeCallbacks alveToViewCallbac,
                                       LocationEditListener locViewCallback) {
        this.locationNameChangeCallbacks = alveToViewCallbac;
        this.locViewCallback = locViewCallback;
        this.drive = drive;
    }

    /**
     * Reads the drive's current start or end location from the shared named-location manager; this
     * is the object that saveNamedLocation renames and saves.
     */
    private RestApi.NamedLocation getLocation(boolean isStart) {
        return isStart ? UserManager.getNamedLocationManager().getStartLocation(drive)
                : UserManager.getNamedLocationManager().getEndLocation(drive);
    }

    @Override
    public void saveNamedLocation(final Context context, final boolean isStart, String labelText) {
        final RestApi.NamedLocation location = getLocation(isStart);
        location.setName(labelText);
        // The listener hears about the save before the asynchronous save starts, so it can show
        // progress; the continuation below then reports exactly one of failure or success.
        locViewCallback.onSaveInProgress(isStart);
        // continueWith runs whether the save faulted or succeeded, and UI_THREAD_EXECUTOR keeps
        // every listener call on the main thread.
        location.save(context).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) {
                if (task.isFaulted()) {
                    AppLogger.reportServiceError(context.getApplicationContext(), "Update", "Named Location",
                            task.getError(), 60 * 60);
                    locViewCallback.onSaveLocationFailure(isStart);
                } else {
                    locViewCallback.onSaveLocationSuccess(isStart);
                    AppLogger.log(task.getError(), "AlveToPeristerImpl.saveNamedLocation done");

                    // Only a successful save reaches the name-change callbacks, so other views
                    // learn of the new label only after the server accepted it.
                    locationNameChangeCallbacks.onNamedLocationChanged(location, drive);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Override
    public ApiClient.NamedLocation createNamedLocation(final Context context, final String labelText, double latitude,
                                             double longitude, final boolean isStart) {
        // This object is returned at the end of the method, before its save completes, so callers
        // must not assume it is stored yet.
        final ApiClient.NamedLocation namedLocation = ApiClient.newNamedLocation(labelText, latitude, longitude);
        final Context appContext = context.getApplicationContext();
        locViewCallback.onSaveInProgress(isStart);

        // Capture carries the callback's list of drives from the first continuation to the two
        // later ones. It stays null when the save faults or the callbacks return null, which the
        // later steps treat as zero updated drives.
        final Capture<List<IDriveMutable>> updatedDrives = new Capture<>();

        namedLocation.save(context).continueWithTask(new Continuation<Void, Task<Void>>() {
            @Override
            public Task<Void> then(Task<Void> task) {

                AppLogger.log(task.getError(), "AlveToPeristerImpl.createNamedLocation create " + namedLocation.getObjectId());

                if (task.isFaulted()) {
                    AppLogger.reportServiceError(appContext, "Save", "Named Location", task.getError(), 60 * 60);

                    locViewCallback.onCreateNewLocationFailure(isStart);

                    // Returning a faulted task makes onSuccessTask below skip its body, so only
                    // the final continueWith runs and posts the event with a count of 0.
                    return Task.forError(task.getError());
                }

                AppLogger.log("createNamedLocation: creating loc=" + labelText + " for drive=" +
                        drive.getObjectId());

                UserManager.getNamedLocationManager().addNamedLocation(namedLocation);

                if (isStart) {
                    drive.updateStartNamedLocationId(namedLocation.getObjectId());
                } else {
                    drive.updateEndNamedLocationId(namedLocation.getObjectId());
                }
                // The drive save is not awaited: its failure is only logged, and the flow still
                // goes on to report success for the location.
                drive.save(appContext, RestApi.getUpdater(), new Callback2<Void>() {
                    @Override
                    public void onSuccess(Void value) {
                    }
                    @Override
                    public void onFailure(Exception exception) {
                        timber.log.Timber.e(exception, "drive save failed");
                    }
                });

                locViewCallback.onCreateNewLocationSuccess(isStart);
                // The callbacks return other drives that should now use the new location; they are
                // stored in the Capture and saved in the next step.
                List<IDriveMutable> list = locationNameChangeCallbacks.onNamedLocationCreated(namedLocation);
                updatedDrives.set(list);
                return null;

            }
        }, Task.UI_THREAD_EXECUTOR)
            .onSuccessTask(new Continuation<Void, Task<Void>>() {
                @Override
                public Task<Void> then(Task<Void> task) {
                    List<IDriveMutable> drives = updatedDrives.get();
                    if (drives != null) {
                        AppLogger.log(task.getError(), "AlveToPeristerImpl.createNamedLocation updated=" + drives.size());
                        return DriveListUpdater.saveDrives(context, updatedDrives.get(), ApiClient.getInstance());
                    }
                    AppLogger.log(task.getError(), "AlveToPeristerImpl.createNamedLocation updated =no");
                    return null;
                }
            })
            .continueWith(new Continuation<Void, Void>() {
                @Override
                public Void then(Task<Void> task) {
                    AppLogger.log("AlveToPeristerImpl.createNamedLocation done");
                    int count = updatedDrives.get() == null ? 0 : updatedDrives.get().size();
                    UserManager.getEventBus().post(new NamedLocationEvent("create", count, namedLocation.getName()));
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        // Tracked as soon as the call is made, before the save result is known.
        AnalyticsManager.getInstance().trackEvent(context, "Location Added");
        return namedLocation;
    }

}
