/*
 * Keeps the user's work-hour schedule in a process-wide static cache and syncs it with the API.
 * fetchWorkHours downloads the schedule and caches it when the answer is HTTP 200. saveWorkHours
 * uploads a schedule and replaces the cache only after the upload succeeds, while initWorkHours
 * caches a given schedule at once and refreshes the user profile. Outcomes are posted on the
 * UserManager event bus as LoginResult, LogoutRequest and WorkHoursUpdatedEvent. The query methods
 * read the cache, which stays null until one of these has set it.
 */
package com.cyronia.mileiq.workhours;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.cyronia.iqauthentication.AuthenticationStatusException;
import com.cyronia.iqtypes.PlaceholderModel;
import com.cyronia.iqtypes.RestResult;
import com.cyronia.mileiq.service.api.types.MultipleWorkHours;

import app.analytics2.ApiClient2;
import app.analytics2.UserManager;
import com.cyronia.mileiq.events.WorkHoursUpdatedEvent;
import events.LoginResult;
import events.LogoutRequest;
import logging.Logger2;

import java.net.HttpURLConnection;
import java.util.ArrayList;

public class WorkHoursManager {
    /**
     * Null until initWorkHours, a successful save or a 200 fetch sets it. Each of these wraps the
     * schedule in a new WorkHoursModel.
     */
    private static WorkHoursModel cachedWorkHours;

    private static bolts.Task<PlaceholderModel> fetchUserProfile(@NonNull final Context context) {
        return ApiClient2.fetchCurrentUser(context)
                .onSuccessTask(new bolts.Continuation<com.cyronia.mileiq.service.api.types.User, bolts.Task<PlaceholderModel>>() {
                    @Override
                    public bolts.Task<PlaceholderModel> then(bolts.Task<com.cyronia.mileiq.service.api.types.User> task) {
                        // The fetched user is dropped and the task completes with null, so callers
                        // learn only whether the profile request succeeded.
                        return bolts.Task.forResult(null);
                    }
                }, bolts.Task.BACKGROUND_EXECUTOR);
    }

    private static bolts.Task<PlaceholderModel> postWorkHours(@NonNull final Context context,
                                                         final MultipleWorkHours workHours) {
        return ApiClient2.getInstance()
                .putWorkHours(context, workHours)
                .onSuccessTask(new bolts.Continuation<RestResult<PlaceholderModel>, bolts.Task<PlaceholderModel>>() {
                    @Override
                    public bolts.Task<PlaceholderModel> then(bolts.Task<RestResult<PlaceholderModel>> task) {
                        // Unwraps the response body; a failed request skips this step and stays
                        // faulted.
                        return bolts.Task.forResult(task.getResult().results);
                    }
                }, bolts.Task.BACKGROUND_EXECUTOR);
    }

    public static void initWorkHours(@NonNull Activity context, @NonNull MultipleWorkHours workHours) {
        // The cache is replaced and WorkHoursUpdatedEvent is posted immediately, without waiting
        // for the profile request. That request's outcome arrives later as a LoginResult.
        cachedWorkHours = new WorkHoursModel(workHours);
        fetchUserProfile(context).continueWith(new bolts.Continuation<PlaceholderModel, Void>() {
            @Override
            public Void then(bolts.Task<PlaceholderModel> task) {
                if (task.isFaulted()) {
                    // On failure, a logged-out error also posts LogoutRequest before
                    // LoginResult(false).
                    if (AuthenticationStatusException.isLoggedOut(task.getError())) {
                        UserManager.getEventBus().post(new LogoutRequest());
                    }
                    UserManager.getEventBus().post(new LoginResult(false));
                } else {
                    UserManager.getEventBus().post(new LoginResult(true));
                }
                return null;
            }
        });
        UserManager.getEventBus().post(new WorkHoursUpdatedEvent());
    }

    public static bolts.Task<MultipleWorkHours> fetchWorkHours(@NonNull final Context context) {
        return ApiClient2.getInstance().fetchMultipleWorkHours(context)
                .continueWithTask(new bolts.Continuation<RestResult<MultipleWorkHours>, bolts.Task<MultipleWorkHours>>() {
                    @Override
                    public bolts.Task<MultipleWorkHours> then(bolts.Task<RestResult<MultipleWorkHours>> task) {
                        // A failed or cancelled request becomes a failed task and leaves the cache
                        // unchanged.
                        if (task.isFaulted() || task.isCancelled()) {
                            Exception e = task.getError();
                            Logger2.error(e, "Error in fetching /1/WorkHours");
                            return bolts.Task.forError(e);
                        }

                        // Only a 200 answer updates the cache, but the body is returned for other
                        // codes too.
                        if (task.getResult() != null && task.getResult().code == HttpURLConnection.HTTP_OK) {
                            setCurrentHours(task.getResult().results);
                        }

                        return bolts.Task.forResult(task.getResult().results);
                    }
                });
    }

    /**
     * True until work hours have been fetched, saved or set in this process, so callers fetch
     * them before reading the cache.
     */
    public static boolean isSyncNeeded() {
        return cachedWorkHours == null;
    }

    public static boolean hasWorkHoursSlots() {
        // True only when the cache, its schedule and the multi-slot part all exist; it does not
        // check whether any shifts are present.
        return getWorkHours() != null
                && getWorkHours().getWorkHours() != null
                && getWorkHours().getWorkHours().getWorkHoursMultiSlot() != null;
    }

    public static boolean isCurrentHours(MultipleWorkHours workHours) {
        // Compares the given schedule with the cached one through WorkHoursModel.hasChanges.
        return sameHours(getCurrentHours(), workHours);
    }

    public static void saveWorkHours(@NonNull final Context context, final MultipleWorkHours workHours) {
        postWorkHours(context, workHours)
                .continueWith(new bolts.Continuation<PlaceholderModel, Void>() {
                    @Override
                    public Void then(bolts.Task<PlaceholderModel> task) {
                        if (task.isFaulted()) {
                            if (AuthenticationStatusException.isLoggedOut(task.getError())) {
                                UserManager.getEventBus().post(new LogoutRequest());
                            }
                            UserManager.getEventBus().post(new LoginResult(false));
                        } else {
                            // The cache is updated only after the server accepts the save, and
                            // the update is announced after it, on the main thread.
                            cachedWorkHours = new WorkHoursModel(workHours);
                            UserManager.getEventBus().post(new LoginResult(true));
                            UserManager.getEventBus().post(new WorkHoursUpdatedEvent());
                        }
                        return null;
                    }
                }, bolts.Task.UI_THREAD_EXECUTOR);
    }

    public static boolean isCleared() {
        // A schedule with an empty shift list, as the screen saves a week without shifts, is used
        // as the reference for "no work hours".
        MultipleWorkHours cleared = new MultipleWorkHours();
        cleared.getWorkHoursMultiSlot().setShifts(new ArrayList<>());
        return isCurrentHours(cleared);
    }

    public static WorkHoursModel createWorkHours() {
        return new WorkHoursModel();
    }

    private static MultipleWorkHours getCurrentHours() {
        if (cachedWorkHours == null) {
            return null;
        }
        return cachedWorkHours.getWorkHours();
    }

    public static WorkHoursModel getWorkHours() {
        return cachedWorkHours;
    }


    private static boolean sameHours(MultipleWorkHours a, MultipleWorkHours b) {
        return !WorkHoursModel.hasChanges(a, b);
    }

    public static boolean hasStoredHours() {
        // Reads the hours kept by UserManager, not this cache, so its answer can differ from
        // isSyncNeeded.
        return UserManager.getInstance().getHours() != null;
    }

    private static void setCurrentHours(MultipleWorkHours workHours) {
        cachedWorkHours = new WorkHoursModel(workHours);
    }
}
