/*
 * Action asking for a set of permissions. It parses params into arrays of type and option strings,
 * a skip-if-granted flag, and up to three outcome actions for granted, denied and restricted
 * results. The outcome actions are stored in the base class's shared actions map beside the
 * success and failure actions, so they take part in the base equals and hashCode as well.
 */
package com.peltavio.internal.model.action;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class PermissionAction extends Action {

    /**
     * Null when params have no types array; options behaves the same way.
     */
    String[] types;
    String[] options;
    boolean skipWhenGranted;

    private static final String DENIED_ACTION = "deniedAction";
    private static final String GRANTED_ACTION = "grantedAction";
    private static final String RESTRICTED_ACTION = "restrictedAction";

    public PermissionAction(JSONObject params) {
        super(params);
    }

    @Override
    public ActionType getType() {
        return ActionType.Permission;
    }

    @Override
    public void loadParams(JSONObject params) {
        JSONArray types = params.optJSONArray("types");
        if (types != null) {
            this.types = new String[types.length()];
            // Elements are read with optString, so non-string values are coerced to text rather
            // than causing a failure.
            for (int i = 0, l = types.length(); i < l; i++) {
                this.types[i] = types.optString(i);
            }
        }
        JSONArray options = params.optJSONArray("options");
        if (options != null) {
            this.options = new String[options.length()];
            for (int i = 0, l = options.length(); i < l; i++) {
                this.options[i] = options.optString(i);
            }
        }
        // False when the key is absent.
        skipWhenGranted = params.optBoolean("skipWhenGranted");
        // Each outcome action is stored only when it is present, so its getter returns null
        // otherwise.
        JSONObject grantedAction = params.optJSONObject(GRANTED_ACTION);
        if (grantedAction != null) {
            actions.put(GRANTED_ACTION, ActionFactory.create(grantedAction));
        }
        JSONObject deniedAction = params.optJSONObject(DENIED_ACTION);
        if (deniedAction != null) {
            actions.put(DENIED_ACTION, ActionFactory.create(deniedAction));
        }
        JSONObject restrictedAction = params.optJSONObject(RESTRICTED_ACTION);
        if (restrictedAction != null) {
            actions.put(RESTRICTED_ACTION, ActionFactory.create(restrictedAction));
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PermissionAction)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        PermissionAction that = (PermissionAction) o;

        if (skipWhenGranted != that.skipWhenGranted) {
            return false;
        }
        // Arrays are compared by content, and two null arrays count as equal.
        if (!Arrays.equals(types, that.types)) {
            return false;
        }
        return Arrays.equals(options, that.options);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Arrays.hashCode(types);
        result = 31 * result + Arrays.hashCode(options);
        result = 31 * result + (skipWhenGranted ? 1 : 0);
        return result;
    }

    public String[] getTypes() {
        return types;
    }

    public boolean isSkipWhenGranted() {
        return skipWhenGranted;
    }

    public Action getDeniedAction() {
        return actions.get(DENIED_ACTION);
    }

    public Action getGrantedAction() {
        return actions.get(GRANTED_ACTION);
    }
}
