/*
 * Action naming a screen to pop back to, plus a flag for clearing a validation cache; both are
 * read from params.
 */
package com.peltavio.internal.model.action;

import org.json.JSONObject;

public class PopToScreenAction extends Action {

    private String screenName;
    private boolean clearValidationCache;

    protected PopToScreenAction(JSONObject json) {
        super(json);
    }

    @Override
    public ActionType getType() {
        return ActionType.PopToScreen;
    }

    @Override
    public void loadParams(JSONObject params) {
        this.screenName = params.optString("screenName", null);
        // Defaults to true only when params exist; without params loadParams never runs and the
        // flag stays false.
        this.clearValidationCache = params.optBoolean("clearValidationCache", true);
    }

    public String getScreenName() {
        return screenName;
    }

    public boolean isClearValidationCache() {
        return clearValidationCache;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PopToScreenAction)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        PopToScreenAction that = (PopToScreenAction) o;

        if (screenName != null ? !screenName.equals(that.screenName) : that.screenName != null) {
            return false;
        }
        return clearValidationCache == that.clearValidationCache;

    }

    @Override
    public int hashCode() {
        // Leaves out clearValidationCache. Hashes still agree with equals, because objects that
        // are equal on every field also match on this subset.
        int result = super.hashCode();
        result = 31 * result + (screenName != null ? screenName.hashCode() : 0);
        return result;
    }
}
