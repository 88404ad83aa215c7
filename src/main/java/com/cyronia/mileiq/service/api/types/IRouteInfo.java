/*
 * Read-only route statistics for a drive: route id, prompt state, counts of drives found,
 * classified and unclassified, classification streak and prompt attempts, plus decisions on
 * prompting and auto-classifying. Only the two prompt checks need an Android Context.
 */
package com.cyronia.mileiq.service.api.types;

import android.content.Context;

public interface IRouteInfo {

    boolean getRoutePrompted();

    String getRouteID();

    int getRouteUnclassifiedDriveCount();

    String getRoutePurpose();

    int getRouteCategory();

    int getRouteDrivesFound();

    int getRouteTotalDrivesClassified();

    int getRouteClassificationStreak();

    int getRoutePromptAttempts();

    int getRouteClassificationToPrompt();

    boolean couldCommonRouteShowPrompt(Context context);

    boolean shouldCommonRouteShowPrompt(Context context);

    boolean isOnClassificationStreakWithPurpose();

    boolean shouldAutoClassify();
}
