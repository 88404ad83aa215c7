/*
 * Compares the user UserManager held before migration with the user the server returned. It also
 * posts sign-in failures to the UserManager bus after logging the error's three fields.
 */
package com.cyronia.mileiq.migration;

import com.cyronia.iqauthentication.AuthError;
import com.cyronia.mileiq.events.MSAAuthFailureEvent;
import com.cyronia.mileiq.service.api.types.IUser;
import com.cyronia.mileiq.service.api.types.User;
import com.cyronia.mileiq.service.managers.UserManager;

import logging.core.Logger;

/**
 * The outcome of the account sign-in and migration for the migration screens: which success
 * screen fits the migrated account, and the failure event of a failed sign-in.
 */
public final class MigratedFlavorResolver {

    private MigratedFlavorResolver() {
    }

    /**
     * The migrated flavor MSASuccessFragment shows: 0 free to free, 1 free to paid, 2 paid to
     * free, 3 paid to paid, from the signed-in user before the migration and the migrated user.
     */
    public static int resolve(User migratedUser) {
        IUser oldUser = UserManager.getUser();
        boolean wasPaid = oldUser != null && isPaid(oldUser.getIsPremium());
        boolean isPaid = isPaid(migratedUser.getIsPremium());
        // The old status gives the twos and the new status the ones: paid before and free after
        // gives 2 + 0 = 2. No signed-in user counts as free.
        return (wasPaid ? 2 : 0) + (isPaid ? 1 : 0);
    }

    private static boolean isPaid(Integer isPremium) {
        // Only exactly 1 is paid; null, 0 or any other value is free.
        return isPremium != null && isPremium == 1;
    }

    /**
     * A sign-in that gave no token: the migration screen hears of it as a token failure (0).
     */
    public static void handleLoginFailure(AuthError error) {
        Logger.info("MigratedFlavorResolver.handleLoginFailure %s %s %s", error.statusCode, error.errorCode, error.errorDescription);
        UserManager.getBus().post(new MSAAuthFailureEvent(0));
    }
}
