/*
 * Action naming a screen to swap to, read from the screenName in params; equals and hashCode add
 * that name to the base action state.
 */
package com.peltavio.internal.model.action;

import org.json.JSONObject;

public class SwapToScreenAction extends Action {

    private String screenName;

    protected SwapToScreenAction(JSONObject json) {
        super(json);
    }

    @Override
    public ActionType getType() {
        return ActionType.SwapToScreen;
    }

    @Override
    public void loadParams(JSONObject params) {
        // The null fallback keeps a missing name null, and equals treats two null names as equal.
        this.screenName = params.optString("screenName", null);
    }

    public String getScreenName() {
        return screenName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SwapToScreenAction)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        SwapToScreenAction that = (SwapToScreenAction) o;

        return screenName != null ? screenName.equals(that.screenName) : that.screenName == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (screenName != null ? screenName.hashCode() : 0);
        return result;
    }
}
