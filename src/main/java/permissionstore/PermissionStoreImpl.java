/*
 * Singleton that keeps each onboarding value under its own preference key: a flag, a step index,
 * and the permission ids joined into one comma-separated string. Reads fall back to false, -1 and
 * an empty list, and reset sets the flag and deletes the other two keys.
 */
package permissionstore;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import app.prefs.PreferenceStore;

/**
 * Keeps the permission onboarding's state in the app's preferences, so it survives a restart.
 */
@Singleton
public class PermissionStoreImpl implements PermissionStore {
    private static final String KEY_ENABLED = "PREF_PERMISSIONS_ONBOARDING_COMPLETED";
    private static final String KEY_MODE = "PREF_PERMISSIONS_ONBOARDING_INDEX";
    private static final String KEY_PERMISSION_IDS = "PREF_PERMISSIONS_ONBOARDING_IDS";

    private final Context context;

    @Inject
    public PermissionStoreImpl(Application application) {
        // The application, not an activity, is kept as the context for every preference call.
        this.context = application;
    }

    @Override
    public boolean isEnabled() {
        return PreferenceStore.getBoolean(context, KEY_ENABLED, false);
    }

    @Override
    public int getMode() {
        return PreferenceStore.getInt(context, KEY_MODE, -1);
    }

    @Override
    public void setMode(int mode) {
        PreferenceStore.putInt(context, KEY_MODE, mode, false);
    }

    @Override
    public List<String> getPermissionIds() {
        String ids = PreferenceStore.getString(context, KEY_PERMISSION_IDS, "");
        if (TextUtils.isEmpty(ids)) {
            // Unset or empty text gives an empty list, not a list holding one empty id.
            return new ArrayList<>();
        }
        // For example, stored "a,b" gives [a, b]; copying into an ArrayList makes the list
        // modifiable, unlike Arrays.asList.
        return new ArrayList<>(Arrays.asList(ids.split(",")));
    }

    @Override
    public void savePermissionIds(List<String> permissionIds) {
        // An empty list joins to "", which getPermissionIds reads back as an empty list.
        PreferenceStore.putString(context, KEY_PERMISSION_IDS, TextUtils.join(",", permissionIds), false);
    }

    @Override
    public void reset() {
        PreferenceStore.putBoolean(context, KEY_ENABLED, true, false);
        PreferenceStore.remove(context, KEY_MODE, false);
        PreferenceStore.remove(context, KEY_PERMISSION_IDS, false);
    }
}
