/*
 * Answers the older drives screen's frequent-route prompt question from the delegate UserManager's
 * shouldUseCommonRoutes, through a stateless process-wide singleton.
 */
package com.cyronia.mileiq.service.managers;

import app.analytics2.UserManager;

/** The user's settings the older drives screen reads. */
public class UserSettings {

    private static final UserSettings INSTANCE = new UserSettings();

    public static UserSettings getInstance() {
        return INSTANCE;
    }

    /** Whether the frequent-route prompts may show: common routes on and not opted out of. */
    public boolean isPromptsEnabled() {
        return UserManager.getInstance().shouldUseCommonRoutes();
    }
}
